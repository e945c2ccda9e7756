/*
 * Shows one product's detail page inside a pager. initView binds the views and picks the price
 * label from the intent's "mallType" extra. Each onResume, and each time the page becomes visible
 * while attached, initData fires three GET requests: detail, images and carriage. The detail reply
 * fills the name and prices, the image reply builds an ImageAdapter that initScrollImages attaches
 * to the ViewPager with a "current/total" counter, and the carriage reply fills the shipping text.
 * All three replies are decoded the same way: backslashes are removed and the first and last
 * characters dropped before fastjson parses the Response.
 */
package com.calnevan.alliance.fragment.goods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnevan.alliance.R;
import com.calnevan.alliance.adapter.ImageAdapter;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.GoodsCategoryBean;
import com.calnevan.alliance.model.Response;
import com.calnevan.alliance.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import okhttp3.Headers;
import okhttp3.Request;

public class ProductIntroduceView extends Fragment {

    private String TAG = "ProductIntroduceView";
    private ViewPager productImg;
    private TextView picNum;
    private TextView productName;
    private TextView productPriceName;
    private TextView productPrice;
    private TextView productTrans;
    private LinearLayout llProductConsume;
    private TextView productConsume;
    private Timer mTimer;
    private List<GoodsCategoryBean> goodsBeans;
    /**
     * The three request maps are fields reused across loads; put overwrites the same keys, so
     * repeated loads send the same parameter set rather than a growing one.
     */
    private Map<String, String> productDetailMap = new HashMap<>();
    private Map<String, String> productImgMap = new HashMap<>();
    private Map<String, String> productTransMap = new HashMap<>();
    private ImageAdapter imagesAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_introduce_view, null);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the page refetches detail, images and carriage; setUserVisibleHint can
        // start the same load again, so the requests may run twice.
        initData();
    }

    private void initData() {
        String id = getActivity().getIntent().getStringExtra("ID");
        String mallType = getActivity().getIntent().getStringExtra("mallType");
        // Only the request falls back to "www". initView reads the raw extra, so with no extra the
        // label keeps its layout default while the detail request still asks for the "www" mall.
        if (mallType == null) {
            mallType = "www";
        }
        httpGetProductDetail(id, mallType);
        httpGetProductTrans(id);
    }

    //数量是1的请求并获取运费
    private void httpGetProductTrans(String id) {
        productTransMap.put("ComID", id);
        productTransMap.put("Count", "1");
        // Carriage is quoted for a count of 1 only, whatever quantity the user later picks.
        HttpClient.get(NetWorkConstant.PRODUCT_GET_TRANS, productTransMap, new HttpResponseHandler() {
            @Override
            protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                // The body arrives as a quoted JSON string with escaped quotes. Stripping every
                // backslash and cutting one character from each end leaves the bare object.
                // Backslashes inside values are removed too, and a body shorter than two
                // characters makes substring throw.
                String s = responseBody.replace("\\", "");
                Response result = JSON.parseObject(s.substring(1, s.length() - 1), Response.class);
                // Only a message equal to "成功" updates the text; any other message, and any
                // network failure (onFailure is empty), leaves the shipping field unchanged.
                if ("成功".equals(result.getMsg())) {
                    String data = result.getData();
                    GoodsCategoryBean bean = JSON.parseObject(data, GoodsCategoryBean.class);
                    // Exactly zero shows the free-shipping text "包邮". Otherwise the amount gets
                    // two decimals, for example 12.5 becomes "12.50", using the default locale's
                    // decimal separator.
                    if (bean.getCarriage() == 0.00) {
                        productTrans.setText("包邮");
                    } else {
                        String carriage = String.format(Locale.getDefault(), "%.2f", bean.getCarriage());
                        productTrans.setText(carriage);
                    }
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager shows the page before the fragment is attached; onResume loads it then.
        if (isVisibleToUser && isAdded()) {
            //网络请求数据
            initData();
        }
    }

    //商品详情请求
    private void httpGetProductDetail(String id, String mallType) {
        productDetailMap.put("comid", id);   //商品id
        productDetailMap.put("picsize", "800");
        productDetailMap.put("mallType", mallType);
        HttpClient.get(NetWorkConstant.PRODUCT_DETAIL, productDetailMap, new HttpResponseHandler() {
            @Override
            protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                String s = responseBody.replace("\\", "");
                Response result = JSON.parseObject(s.substring(1, s.length() - 1), Response.class);
                // Status "0" is treated as an error and only its message is toasted; every other
                // status, including a missing one, goes on to parse data as an array.
                if ("0".equals(result.getStatus())) {
                    ToastUtil.showToast(result.getMsg());
                } else {
                    String data = result.getData();
                    goodsBeans = JSON.parseArray(data, GoodsCategoryBean.class);
                    if (goodsBeans != null && goodsBeans.size() > 0) {
                        // Every element writes to the same views, so with several beans the last
                        // one's title and price stay on screen. The same formatted price goes into
                        // both the price and consume fields.
                        for (GoodsCategoryBean goodsBean : goodsBeans) {
                            // The "" + turns a null title into the text "null" rather than
                            // throwing.
                            productName.setText("" + goodsBean.getTitle());
                            String price = String.format(Locale.getDefault(), "%.2f", goodsBean.getPrice());
                            productPrice.setText(price);
                            productConsume.setText(price);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
            }
        });
        //商品图片请求
        productImgMap.put("comid", id);
        // Requests the first page of at most six pictures at size 800, ordered descending with an
        // empty sort field.
        productImgMap.put("picsize", "800");
        productImgMap.put("pageindex", "1");
        productImgMap.put("pagesize", "6");
        productImgMap.put("orderbyfield", "");
        productImgMap.put("orderbytype", "desc");
        HttpClient.get(NetWorkConstant.PRODUCT_DETAIL_IMG, productImgMap, new HttpResponseHandler() {
            @Override
            protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                super.handleSuccessMessage(statusCode, headers, responseBody);
                String s = responseBody.replace("\\", "");
                Response result = JSON.parseObject(s.substring(1, s.length() - 1), Response.class);
                String data = result.getData();
                // This local list shadows the goodsBeans field, so the image reply never replaces
                // the detail beans.
                List<GoodsCategoryBean> goodsBeans = JSON.parseArray(data, GoodsCategoryBean.class);
                if (goodsBeans != null && goodsBeans.size() > 0) {
                    List<String> filePaths = new ArrayList<>();
                    for (int i = 0; i < goodsBeans.size(); i++) {
                        filePaths.add(goodsBeans.get(i).getFilePath());
                    }
                    // The new adapter is stored in the field before initScrollImages, which reads
                    // the field rather than its parameter; here both refer to the same object.
                    imagesAdapter = new ImageAdapter(getActivity(), filePaths);
                    initScrollImages(imagesAdapter);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
            }
        });
    }

    //滑动的图片
    private void initScrollImages(ImageAdapter imagesAdapter) {
        if (imagesAdapter != null) {
            productImg.setAdapter(this.imagesAdapter);
            // The count is captured once, so the counter stays correct only while this adapter's
            // size does not change.
            final int count = this.imagesAdapter.getCount();
            picNum.setText(1 + "/" + count);
            // Clearing first keeps reloads from stacking listeners that would each rewrite the
            // counter.
            productImg.clearOnPageChangeListeners();
            productImg.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Integer addition happens before string concatenation, so position 2 of 5
                    // shows "3/5", not "12/5".
                    picNum.setText(1 + position + "/" + count);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private void initView(View view) {
        productImg = (ViewPager) view.findViewById(R.id.iv_goods);
        picNum = (TextView) view.findViewById(R.id.vp_indic_tv);
        productName = (TextView) view.findViewById(R.id.tv_goods_name);
        productPriceName = (TextView) view.findViewById(R.id.tv_goods_price_name);
        productPrice = (TextView) view.findViewById(R.id.tv_goods_price);
        productTrans = (TextView) view.findViewById(R.id.tv_goods_trans);
        llProductConsume = (LinearLayout) view.findViewById(R.id.ll_goods_consume);
        productConsume = (TextView) view.findViewById(R.id.tv_goods_consume);

        getActivity().getIntent().getStringExtra("mallType");
        // "zg" and "www" show the supply-price label with the consume row visible. "jm" and "ev"
        // hide that row with INVISIBLE, so it still takes up space. Any other value, including
        // null, keeps the layout's defaults.
        if ("zg".equals(getActivity().getIntent().getStringExtra("mallType")) ||
                "www".equals(getActivity().getIntent().getStringExtra("mallType"))) {
            productPriceName.setText("直供价格：");
            llProductConsume.setVisibility(View.VISIBLE);
        } else {
            if ("jm".equals(getActivity().getIntent().getStringExtra("mallType"))) {
                productPriceName.setText("价格：");
                llProductConsume.setVisibility(View.INVISIBLE);
            } else if ("ev".equals(getActivity().getIntent().getStringExtra("mallType"))) {
                productPriceName.setText("积分：");
                llProductConsume.setVisibility(View.INVISIBLE);
            }

        }

    }
}
