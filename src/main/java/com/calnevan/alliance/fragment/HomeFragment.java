/*
 * Home screen fragment built around a pull-to-refresh list that holds exactly one row, the full
 * home page produced by the nested CustomAdapter. The first time that row is created, the adapter
 * binds the category tiles and fires four independent HTTP requests: the top banner, the left ad
 * carousel, the two right ad images, and a goods grid for a randomly picked category. A pull
 * gesture or the back-to-top button leads to the adapter's refresh, which re-sends all four
 * requests. Only the goods-grid response reports back through OnRefresh, which ends the list's
 * refreshing state; a scroll listener toggles pull-to-refresh and the back-to-top button.
 */
package com.calnevan.alliance.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calnevan.alliance.R;
import com.calnevan.alliance.View.MyListView;
import com.calnevan.alliance.View.bannerview.MyIndicator;
import com.calnevan.alliance.View.bannerview.ViewFlow;
import com.calnevan.alliance.activity.goods.CategoryActivity;
import com.calnevan.alliance.activity.home.MsgPushActivity;
import com.calnevan.alliance.activity.home.WebViewActivity;
import com.calnevan.alliance.activity.search.SearchActivity;
import com.calnevan.alliance.adapter.ImagePagerAdapter;
import com.calnevan.alliance.adapter.UserLikeAdapter;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.AppConstant;
import com.calnevan.alliance.model.Banner;
import com.calnevan.alliance.model.GoodsCategoryBean;
import com.calnevan.alliance.model.Response;
import com.calnevan.alliance.utils.RandomUtil;
import com.calnevan.alliance.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public class HomeFragment extends Fragment {

    private Map<String, String> topBannerMap = new HashMap<String, String>();
    private Map<String, String> leftAdMap = new HashMap<String, String>();
    private Map<String, String> rightAdMap = new HashMap<String, String>();
    private Map<String, String> relatedMap = new HashMap<String, String>();
    private List<Banner> banners;
    private List<GoodsCategoryBean> goodsBean;
    private ArrayList<String> topBannerImgs;
    private ArrayList<String> topBannerUrls;
    private ArrayList<String> leftBannerUrls;
    private ArrayList<String> leftBannerImgs;
    private ArrayList<String> rightBannerImgs;
    private ArrayList<String> rightBannerUrls;
    private LinearLayout llFoodHealth, llShoesBag, llClothing, llHouseholeDaily;
    private LinearLayout llCosmetology, llDigital, llPersonalCare, llBaby;
    private ImageView ivMsgPush;
    private MyIndicator mTopFlowIndicator;
    private ViewFlow mTopViewFlow;
    private MyIndicator mLeftFlowIndicator;
    private ViewFlow mLeftViewFlow;
    private ImageView mRightAd1, mRightAd2;
    private GridView mUserLike;
    private int mUserLikeCategory;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_stup1,container,false);
        initView(view);
        return view;
    }

    ImageButton topButton;
    CustomAdapter customAdapter;
    MyListView containerList;


    /**
     * The adapter is built before containerList is looked up. This works because the OnRefresh
     * callback reads containerList only when complete() runs, by which time the field is assigned.
     */
    public void initView(View view) {
        customAdapter = new CustomAdapter(getActivity());
        customAdapter.setOnRefresh(new CustomAdapter.OnRefresh() {
            @Override
            public void complete() {
                containerList.onRefreshComplete();
            }
        });
        containerList = (MyListView) view.findViewById(R.id.container_list);
        topButton = (ImageButton) view.findViewById(R.id.goTop);
        // Back-to-top scrolls to the first row, starts the list's refresh, and hides the button,
        // so reaching the top also reloads the home data.
        topButton.setOnClickListener(new View.OnClickListener() {//点击到了最上面
            @Override
            public void onClick(View v) {
                containerList.smoothScrollToPosition(0);
                containerList.startRefresh();
                hideButton();
            }
        });
        view.findViewById(R.id.txt_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the clicked view itself; findViewById on a view also matches the view's own
                // id, so this lookup returns v.
                TextView searchButton = (TextView) v.findViewById(R.id.txt_search_btn);
                searchButton.setCursorVisible(true);
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(searchIntent);
            }
        });

        view.findViewById(R.id.search_et).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText searchEdit = (EditText) v.findViewById(R.id.search_et);
                searchEdit.setCursorVisible(true);
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(searchIntent);
            }
        });
        view.findViewById(R.id.img_msg_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击首页信息按钮，进入消息主界面
                Intent intent  = new Intent(getActivity(), MsgPushActivity.class);
                getActivity().startActivity(intent);
            }
        });
        // A pull-to-refresh gesture re-runs every request through the adapter; the list's
        // refreshing state ends when the goods-grid request calls complete().
        containerList.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                customAdapter.refresh();
            }
        });
        containerList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When a drag starts, pull-to-refresh is allowed only if the first visible child
                // sits flush at the top (top == 0). Otherwise a drag in the middle of the page
                // would trigger a reload.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    if (containerList.getChildAt(0).getTop() == 0) {
                        containerList.isRefreshable = true;
                    } else {
                        containerList.isRefreshable = false;
                    }
                }
                if (scrollState == SCROLL_STATE_IDLE) {
                    // The button appears only once scrolling has stopped with the adapter's last
                    // position visible and that child's bottom inside the list's height, i.e. the
                    // page end is fully on screen.
                    if (containerList.getLastVisiblePosition() == containerList.getAdapter().getCount() - 1 &&
                            containerList.getChildAt(containerList.getChildCount() - 1).getBottom() <= containerList
                                    .getHeight()) {
                        showButton();
                    }
                    // Stopping at the very top re-enables pull-to-refresh and hides the
                    // back-to-top button, so it does not linger at the top of the page.
                    if (containerList.getChildAt(0).getTop() == 0) {
                        containerList.isRefreshable = true;
                        hideButton();
                    }
                }
            }
        });
        // The adapter is attached after all listeners are set, so the first row is created with
        // refresh and scroll handling already in place.
        containerList.setAdapter(customAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The GONE check makes the fade-in play only on an actual change from hidden to shown;
     * repeated idle events at the bottom do nothing.
     */
    public void  showButton(){
        if(topButton.getVisibility() == View.GONE){
            topButton.setVisibility(View.VISIBLE);
            topButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fadein));
        }
    }
    /**
     * Mirrors showButton: the fade-out plays only when the button was visible, so calls from the
     * top position and from the goTop click never re-animate a hidden button.
     */
    public void hideButton(){
        if(topButton.getVisibility() == View.VISIBLE){
            topButton.setVisibility(View.GONE);
            topButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout));
        }
    }
    /**
     * Adapter whose single row is the whole home page. Its view references, banner lists and
     * request maps live here rather than in the fragment, and the HTTP callbacks write the results
     * straight into those views.
     */
    private static class CustomAdapter extends BaseAdapter implements View.OnClickListener {

        private LinearLayout llFoodHealth, llShoesBag, llClothing, llHouseholeDaily;//美食健康，鞋包，服饰，家居日用
        private LinearLayout llCosmetology, llDigital, llPersonalCare, llBaby;
        private ImageView ivMsgPush;
        private MyIndicator mTopFlowIndicator;
        private ViewFlow mTopViewFlow;
        private MyIndicator mLeftFlowIndicator;
        private ViewFlow mLeftViewFlow;
        private ImageView mRightAd1, mRightAd2;
        private GridView mUserLike;
        private List<Banner> banners;
        private List<GoodsCategoryBean> goodsBean;
        private ArrayList<String> topBannerImgs;
        private ArrayList<String> topBannerUrls;
        private ArrayList<String> leftBannerUrls;
        private ArrayList<String> leftBannerImgs;
        private ArrayList<String> rightBannerImgs;
        private ArrayList<String> rightBannerUrls;
        private Map<String, String> topBannerMap = new HashMap<String, String>();
        private Map<String, String> leftAdMap = new HashMap<String, String>();
        private Map<String, String> rightAdMap = new HashMap<String, String>();
        private Map<String, String> relatedMap = new HashMap<String, String>();

        private int mUserLikeCategory;
        private final int adBanner = 0;
        private final int menu_option = 1;
        private final int menu_option_1 = 2;
        private final int menu_option_2 = 3;
        private LayoutInflater inflater;

        Context context;
        /**
         * Stays false for the first load, so failures then show no toast and nothing calls
         * complete(). The first refresh() sets it to true and nothing resets it, so from then on
         * every goods-grid response or failure calls complete().
         */
        Boolean refreshStat = false;
        private CustomAdapter.OnRefresh onRefresh;
        public interface OnRefresh {//接口
            public void complete();//接口方法
        }

        /**
         * The context is cast to Activity in the banner and ad callbacks and used to start
         * activities, so it has to be an Activity; the fragment passes getActivity().
         */
        public CustomAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void setOnRefresh(CustomAdapter.OnRefresh onRefresh) {
            this.onRefresh = onRefresh;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getItemViewType(int position) {

            return super.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {

            return super.getViewTypeCount();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A count of one means the list only ever asks for position 0, and the pull-to-refresh
         * list scrolls over that single tall row.
         */
        @Override
        public int getCount() {
            return 1;
        }

        /**
         * Inflation, view binding and the first data load happen only when no recycled view is
         * offered. A reused row is returned as it is, and later reloads come only through
         * refresh().
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fragment_home, null);
                initView(convertView);
                initData();
            }
            return convertView;
        }

        /**
         * Sets the flag before loading so the goods-grid callback knows a refresh is in progress
         * and must call complete().
         */
        public void refresh() {
            refreshStat = true;
            initData();
        }

        private void initView(View view) {
            llFoodHealth = (LinearLayout) view.findViewById(R.id.ll_food_health);
            llFoodHealth.setOnClickListener(this);
            llShoesBag = (LinearLayout) view.findViewById(R.id.ll_shoes_bag);
            llShoesBag.setOnClickListener(this);
            llClothing = (LinearLayout) view.findViewById(R.id.ll_clothing);
            llClothing.setOnClickListener(this);
            llHouseholeDaily = (LinearLayout) view.findViewById(R.id.ll_househole_daily);
            llHouseholeDaily.setOnClickListener(this);

            llCosmetology = (LinearLayout) view.findViewById(R.id.ll_cosmetology);
            llCosmetology.setOnClickListener(this);
            llDigital = (LinearLayout) view.findViewById(R.id.ll_digital);
            llDigital.setOnClickListener(this);
            llPersonalCare = (LinearLayout) view.findViewById(R.id.ll_personal_care);
            llPersonalCare.setOnClickListener(this);
            llBaby = (LinearLayout) view.findViewById(R.id.ll_baby);
            llBaby.setOnClickListener(this);

            mTopViewFlow = (ViewFlow) view.findViewById(R.id.viewflow_top);
            mTopFlowIndicator = (MyIndicator) view.findViewById(R.id.indicator_top);
            mLeftViewFlow = (ViewFlow) view.findViewById(R.id.viewflow_left);
            mLeftFlowIndicator = (MyIndicator) view.findViewById(R.id.indicator_left);
            mRightAd1 = (ImageView) view.findViewById(R.id.iv_home_rightad1);
            mRightAd2 = (ImageView) view.findViewById(R.id.iv_home_rightad2);
            mUserLike = (GridView) view.findViewById(R.id.gv_userlike);
        }

        /**
         * The four requests are sent back to back and their responses can arrive in any order.
         * Each request updates only its own part of the page.
         */
        private void initData() {
            httpGetTopBanner();
            httpGetLeftAd();
            httpGetRightAd();
            // A new random category is drawn on every load, so each refresh can fill the goods
            // grid from a different category.
            httpGetRelated(getUserLikeCategory());
        }

        /**
         * The same keys are put again on every call, so the reused map always holds one value per
         * key, and only classid changes between loads.
         */
        private void httpGetRelated(int classId) {

            relatedMap.put("title", "");
            relatedMap.put("picsize", "240");
            relatedMap.put("classid", classId + "");
            relatedMap.put("pageindex", "1");
            relatedMap.put("pagesize", "10");
            relatedMap.put("orderbyfield", "1");
            relatedMap.put("orderbytype", "desc");
            relatedMap.put("mallType", "");
            HttpClient.get(NetWorkConstant.USER_LIKE, relatedMap, new HttpResponseHandler() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // Failures during the first load are silent. During a refresh a toast is shown
                    // and complete() is still called, so the list leaves its refreshing state even
                    // without data.
                    if (refreshStat && onRefresh != null) {
                        ToastUtil.showToast("请检查网络");
                        onRefresh.complete();
                    }
                }

                @Override
                protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                    // 去掉转义符和外层引号，得到 JSON 文本
                    String result_tmp = responseBody.replace("\\", "");
                    // The body is expected to be a quoted JSON string with escaped quotes.
                    // Removing every backslash and then the first and last characters turns
                    // "{\"data\":…}" into {"data":…}. Backslashes inside values are removed as
                    // well.
                    String result_s = result_tmp.substring(1, result_tmp.length() - 1);
                    Response result = JSON.parseObject(result_s, Response.class);
                    String data = result.getData();
                    // The response's data field is itself a JSON array string, so it is parsed a
                    // second time into the goods list.
                    goodsBean = JSON.parseArray(data, GoodsCategoryBean.class);
                    UserLikeAdapter userLikeAdapter = new UserLikeAdapter(context, goodsBean, R.layout.item_goods);
                    // mUserLike can still be null if this response arrives before initView has
                    // bound the grid.
                    if (userLikeAdapter != null && mUserLike != null) {
                        mUserLike.setAdapter(userLikeAdapter);
                    }
                    // Completion is reported only after the grid has its new adapter, so the
                    // refresh indicator stops once the new goods are shown.
                    if (refreshStat && onRefresh != null) {
                        onRefresh.complete();
                    }
                }
            });
        }

        private void httpGetTopBanner() {

            topBannerMap.put("picSize", "720");
            HttpClient.get(NetWorkConstant.HOME_BANNER_TOP, topBannerMap, new HttpResponseHandler() {
                @Override
                public void onFailure(Request request, IOException e) {
                }

                @Override
                protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                    // The context Activity may have been destroyed while the request was in
                    // flight; returning here skips touching its views.
                    if (((Activity) context).isDestroyed()) {
                        return;
                    }
                    // 去掉转义符和外层引号，得到 JSON 文本
                    String result_tmp = responseBody.replace("\\", "");
                    String result_s = result_tmp.substring(1, result_tmp.length() - 1);
                    Response result = JSON.parseObject(result_s, Response.class);
                    String data = result.getData();
                    // The banners field is shared with the left and right ad callbacks, and each
                    // response overwrites it. Each callback reads it immediately after its own
                    // assignment, within the same callback.
                    banners = JSON.parseArray(data, Banner.class);
                    topBannerImgs = new ArrayList<String>();
                    topBannerUrls = new ArrayList<String>();
                    // An empty or null data array still yields two empty lists, so the carousel is
                    // set up with zero images rather than skipped.
                    if (banners != null && banners.size() > 0) {
                        for (Banner banner : banners) {
                            topBannerUrls.add(banner.getUrl());
                            topBannerImgs.add(banner.getFilePath());
                        }
                    }
                    // URLs and image paths are added in the same loop, so index i in both lists
                    // refers to the same banner.
                    initTopBanner(topBannerImgs, topBannerUrls);

                }
            });

        }

        private void httpGetRightAd() {
            rightAdMap.put("picSize", "442");
            HttpClient.get(NetWorkConstant.HOME_RIGHT_AD, rightAdMap, new HttpResponseHandler() {
                @Override
                public void onFailure(Request request, IOException e) {
                }

                @Override
                protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                    if (((Activity) context).isDestroyed()) {
                        return;
                    }
                    // 去掉转义符和外层引号，得到 JSON 文本
                    String result_tmp = responseBody.replace("\\", "");
                    String result_s = result_tmp.substring(1, result_tmp.length() - 1);
                    Response result = JSON.parseObject(result_s, Response.class);
                    String data = result.getData();
                    banners = JSON.parseArray(data, Banner.class);
                    rightBannerImgs = new ArrayList<String>();
                    rightBannerUrls = new ArrayList<String>();
                    if (banners != null && banners.size() > 0) {
                        for (Banner banner : banners) {
                            rightBannerUrls.add(banner.getUrl());
                            rightBannerImgs.add(banner.getFilePath());
                        }
                    }
                    // Each right slot is filled only if the response has enough entries: one entry
                    // fills only the first image, two or more fill both, and any further entries
                    // are ignored.
                    if (rightBannerImgs.size() > 0) {
                        Glide.with(context)
                                .load(rightBannerImgs.get(0))
                                .placeholder(R.drawable.n_adright)
                                .error(R.drawable.n_adright)
                                .into(mRightAd1);
                        mRightAd1.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, WebViewActivity.class);
                                // The URL is read from the field when the click happens, so a
                                // later response that replaces rightBannerUrls changes where this
                                // click leads.
                                intent.putExtra("partyUrl", rightBannerUrls.get(0));
                                intent.putExtra("partyName", "联盟商城");
                                context.startActivity(intent);
                            }
                        });
                    }
                    if (rightBannerImgs.size() > 1) {
                        // Unlike the first slot, this load sets no placeholder or error drawable,
                        // so the view keeps its layout image until the download succeeds.
                        Glide.with(context).load(rightBannerImgs.get(1)).into(mRightAd2);
                        mRightAd2.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, WebViewActivity.class);
                                intent.putExtra("partyUrl", rightBannerUrls.get(1));
                                intent.putExtra("partyName", "联盟商城");
                                context.startActivity(intent);
                            }
                        });
                    }
                }
            });
        }

        private void httpGetLeftAd() {

            leftAdMap.put("picSize", "272");
            HttpClient.get(NetWorkConstant.HOME_LEFT_AD, leftAdMap, new HttpResponseHandler() {

                @Override
                public void onFailure(Request request, IOException e) {
                }

                @Override
                protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                    if (((Activity) context).isDestroyed()) {
                        return;
                    }
                    // 去掉转义符和外层引号，得到 JSON 文本
                    String result_tmp = responseBody.replace("\\", "");
                    String result_s = result_tmp.substring(1, result_tmp.length() - 1);
                    Response result = JSON.parseObject(result_s, Response.class);
                    String data = result.getData();
                    banners = JSON.parseArray(data, Banner.class);
                    leftBannerImgs = new ArrayList<String>();
                    leftBannerUrls = new ArrayList<String>();
                    if (banners != null && banners.size() > 0) {
                        for (Banner banner : banners) {
                            leftBannerUrls.add(banner.getUrl());
                            leftBannerImgs.add(banner.getFilePath());
                        }
                    }
                    initLeftAd(leftBannerImgs, leftBannerUrls);
                }
            });

        }


        @Override
        public void onClick(View v) {
            // The category intent is built before the switch and only started by the eight
            // category tiles, which are the views bound to this listener in initView.
            Intent  categoryIntent = new Intent(context,CategoryActivity.class);
            Intent    msgPushIntent;
            switch (v.getId()) {
                case R.id.img_msg_home:
                    msgPushIntent= new Intent(context,MsgPushActivity.class);
                    context.startActivity(msgPushIntent);
                    break;
                case R.id.search_et:
                    Intent searchIntent = new Intent(context, SearchActivity.class);
                    context.startActivity(searchIntent);
                    break;
                case R.id.ll_shoes_bag:
                    // Each tile sends a class id and a zero-based position that follow one
                    // mapping: food-health 0, shoes-bag 1, clothing 2, household 3, cosmetology 4,
                    // digital 5, personal care 6, baby 7. Each tile sends CLASS_ID_(position + 1),
                    // e.g. clothing sends CLASS_ID_3 with position 2.
                    categoryIntent.putExtra("classid", AppConstant.CLASS_ID_2);
                    categoryIntent.putExtra("categoryPosition", 1);
                    context.startActivity(categoryIntent);
                    break;
                case R.id.ll_food_health:
                    categoryIntent.putExtra("classid", AppConstant.CLASS_ID_1);
                    categoryIntent.putExtra("categoryPosition", 0);
                    context.startActivity(categoryIntent);
                    break;
                case R.id.ll_clothing:
                    categoryIntent.putExtra("classid", AppConstant.CLASS_ID_3);
                    categoryIntent.putExtra("categoryPosition", 2);
                    context.startActivity(categoryIntent);
                    break;
                case R.id.ll_househole_daily:
                    categoryIntent.putExtra("classid", AppConstant.CLASS_ID_4);
                    categoryIntent.putExtra("categoryPosition", 3);
                    context.startActivity(categoryIntent);
                    break;
                case R.id.ll_cosmetology:
                    categoryIntent.putExtra("classid", AppConstant.CLASS_ID_5);
                    categoryIntent.putExtra("categoryPosition", 4);
                    context.startActivity(categoryIntent);
                    break;
                case R.id.ll_digital:
                    categoryIntent.putExtra("classid", AppConstant.CLASS_ID_6);
                    categoryIntent.putExtra("categoryPosition", 5);
                    context.startActivity(categoryIntent);
                    break;
                case R.id.ll_personal_care:
                    categoryIntent.putExtra("classid", AppConstant.CLASS_ID_7);
                    categoryIntent.putExtra("categoryPosition", 6);
                    context.startActivity(categoryIntent);
                    break;
                case R.id.ll_baby:
                    categoryIntent.putExtra("classid", AppConstant.CLASS_ID_8);
                    categoryIntent.putExtra("categoryPosition", 7);
                    context.startActivity(categoryIntent);
                    break;
            }
        }

        /**
         * Builds an endlessly looping pager from the image and URL lists, attaches the indicator,
         * sets a 4500 ms auto-advance interval and starts the timer. The parameters shadow the
         * fields of the same name, so it works on the lists passed in.
         */
        private void initTopBanner(ArrayList<String> topBannerImgs, ArrayList<String> topBannerUrls) {
            //互联网广告，图片存放到java.util 实现的可变大小的数组中
            mTopViewFlow.setAdapter(new ImagePagerAdapter(context, topBannerImgs, topBannerUrls).setInfiniteLoop(true));
            mTopViewFlow.setmSideBuffer(topBannerImgs.size()); // 实际图片张数

            mTopFlowIndicator.setVisibility(View.VISIBLE);
            mTopViewFlow.setFlowIndicator(mTopFlowIndicator);
            mTopViewFlow.setTimeSpan(4500);
            // The start position is the image count times 1000, e.g. 3 images gives 3000, a
            // multiple of the count. An empty list gives 0.
            mTopViewFlow.setSelection(topBannerImgs.size() * 1000); // 设置初始位置
            mTopViewFlow.startAutoFlowTimer(); // 启动自动播放
        }

        /**
         * Same carousel setup as initTopBanner, applied to the left ad flow and its indicator with
         * the same 4500 ms interval.
         */
        private void initLeftAd(ArrayList<String> leftBannerImgs, ArrayList<String> leftBannerUrls) {
            //互联网广告，图片存放到java.util 实现的可变大小的数组中
            mLeftViewFlow.setAdapter(new ImagePagerAdapter(context, leftBannerImgs, leftBannerUrls).setInfiniteLoop(true));
            mLeftViewFlow.setmSideBuffer(leftBannerImgs.size()); // 实际图片张数

            mLeftFlowIndicator.setVisibility(View.VISIBLE);
            mLeftViewFlow.setFlowIndicator(mLeftFlowIndicator);
            mLeftViewFlow.setTimeSpan(4500);
            // As with the top banner, the start position is a multiple of the image count, e.g. 4
            // images gives 4000.
            mLeftViewFlow.setSelection(leftBannerImgs.size() * 1000); // 设置初始位置
            mLeftViewFlow.startAutoFlowTimer(); // 启动自动播放
        }

        /**
         * Each call draws a fresh value from RandomUtil and stores it in mUserLikeCategory before
         * returning it, so the field always holds the category of the latest load.
         */
        public int getUserLikeCategory() {
            return mUserLikeCategory = RandomUtil.RandomCategoryGoods(RandomUtil.getRandomInt(8));
        }
    }
}
