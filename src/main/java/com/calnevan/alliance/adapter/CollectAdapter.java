/*
 * Lists collected goods with title, image, direct-supply price and gift voucher, both amounts at
 * two decimals. Delete taps go to OnCollectClicListener as DELETE with the position and item.
 * Add-to-cart taps fetch the product detail and open GoodsDetailActivity. Both do nothing unless a
 * listener is set. The detail body is stripped of backslashes and its outer characters before
 * fastjson reads it as a Response whose data is an array of goods.
 */
package com.calnevan.alliance.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.goods.GoodsDetailActivity;
import com.calnevan.alliance.activity.mine.CollectActivity;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.CollectBean;
import com.calnevan.alliance.model.GoodsCategoryBean;
import com.calnevan.alliance.model.Response;
import com.calnevan.alliance.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public class CollectAdapter extends BaseAdapter {
    private List<CollectBean.DataBean> arrayList;
    Context mContext;

    public CollectAdapter(Context mcontext, CollectActivity c, List<CollectBean.DataBean> arrayList) {
        this.mContext = mcontext;
        this.arrayList = arrayList;

    }

    private OnCollectClicListener onCollectClicListener;
    /**
     * Action codes for OnDeleteOrAddClick; only DELETE is sent by this adapter.
     */
    public static final int ADD = 1;
    public static final int DELETE= 2;
    public void setOnCollectClicListener(OnCollectClicListener onCollectClicListener) {
        this.onCollectClicListener = onCollectClicListener;
    }

    public interface OnCollectClicListener {
        void OnDeleteOrAddClick(int action, int position,CollectBean.DataBean dataBean);
    }


    @Override
    public int getCount() {
        // Both branches return the size, so this is just the list size.
        return arrayList.size() == 0 ? 0 : arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_collect, parent, false);
            mHolder = new ViewHolder();
            mHolder.tv_collecttitle = (TextView) convertView.findViewById(R.id.tv_collecttitle);
            mHolder.iv_collect = (ImageView) convertView.findViewById(R.id.iv_collect);
            mHolder.zhigongjia = (TextView) convertView.findViewById(R.id.zhigongjia);
            mHolder.fenqifanjuan = (TextView) convertView.findViewById(R.id.fenqifanjuan);
            mHolder.tv_addcart = (TextView) convertView.findViewById(R.id.tv_addcart);
            mHolder.tv_delcollection = (TextView) convertView.findViewById(R.id.tv_delcollection);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final CollectBean.DataBean dataBean = (CollectBean.DataBean) getItem(position);
        mHolder.tv_collecttitle.setText(dataBean.getTitle());
        //设置图片
        Glide.with(mContext)
                .load(dataBean.getImageUrl())
                .placeholder(R.drawable.no_orderpic)
                .error(R.drawable.no_orderpic)
                .into(mHolder.iv_collect);
        // Two-decimal formatting in the default locale: a price of 99.5 shows as "直供价：99.50".
        mHolder.zhigongjia.setText("直供价："+String.format(Locale.getDefault(), "%.2f", Double.valueOf(dataBean.getPrice())));
        mHolder.fenqifanjuan.setText("赠券："+String.format(Locale.getDefault(),"%.2f", Double.valueOf(dataBean.getRebateToken())));
        mHolder.tv_addcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener check gates the request even though the listener itself is not
                // called on this path.
                if (onCollectClicListener != null) {
                    httpGetGoodDetail(dataBean.getComID() + "", dataBean.getMallType());
                }
            }
        });

        mHolder.tv_delcollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCollectClicListener != null) {
                    onCollectClicListener.OnDeleteOrAddClick(DELETE, position,dataBean);
                }
            }
        });
        return convertView;
    }
    ////////////////查看最新商品词详情////////////////////////////////////////////////////////////

    private void httpGetGoodDetail(String id,String mallType) {
        // Query parameters are comid, a picture size of 800 and mallType.
        Map<String, String> productDetailMap = new HashMap<>();
        productDetailMap.put("comid", id);
        productDetailMap.put("picsize", "800");
        productDetailMap.put("mallType", mallType);
        productDetailMap.put("mallType", mallType);
        HttpClient.get(NetWorkConstant.PRODUCT_DETAIL, productDetailMap, new HttpResponseHandler() {
            @Override
            protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                // Removing every backslash and then the first and last characters turns a quoted,
                // escaped body such as "{\"a\":1}" into {"a":1}. A body shorter than two
                // characters makes substring throw.
                String s = responseBody.replace("\\", "");
                String json = s.substring(1, s.length() - 1);
                Response result = JSON.parseObject(json, Response.class);
                // Only Status "0" is treated as failure and shown as a toast; any other status,
                // null included, goes on to parse data.
                if ("0".equals(result.getStatus())) {//业务失败
                    ToastUtil.showToast(result.getMsg());
                } else {
                    String data = result.getData();
                    List<GoodsCategoryBean> goodsBeans = JSON.parseArray(data, GoodsCategoryBean.class);
                    if (goodsBeans != null && goodsBeans.size() > 0) {
                        // Each element starts its own detail activity, so an array of several
                        // goods opens several screens.
                        for (GoodsCategoryBean goodsBean : goodsBeans) {
                            Bundle bundle = new Bundle();
                            bundle.putString("goodsImg", goodsBean.getImageUrl());
                            bundle.putString("goodsNmae", goodsBean.getTitle());
                            bundle.putString("Saler", goodsBean.getSupplierCode());
                            bundle.putString("shopId", goodsBean.getShopID());
                            bundle.putDouble("totalPrice", goodsBean.getPrice());
                            bundle.putInt("cominId", goodsBean.getID());

                            // The ID extra is a string, while the bundle also carries the same ID
                            // as the int cominId.
                            Intent intent = new Intent(mContext, GoodsDetailActivity.class);//传单个的id到详情页
                            intent.putExtra("ID", goodsBean.getID() + "");
                            intent.putExtra("mallType",goodsBean.getMallTypeCode());
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }
                    }
                }
            }

            // Failures are ignored, so the tap gives no feedback.
            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    class ViewHolder {
        TextView tv_collecttitle;
        ImageView iv_collect;
        TextView zhigongjia;
        TextView fenqifanjuan;
        TextView tv_addcart;
        TextView tv_delcollection;
    }
}
