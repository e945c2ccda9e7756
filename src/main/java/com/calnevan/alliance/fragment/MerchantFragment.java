/*
 * Builds a shop screen: a refreshable list whose single row holds a top carousel, a left carousel,
 * two right-side ad images and a one-column product list fed by paged HTTP requests. Nothing is
 * fetched until the list first asks its adapter for that row; getView then binds the views and
 * calls initData, which starts three ad requests and the first product page. Pull-to-refresh and
 * the back-to-top button both lead to CustomAdapter.refresh, which reloads everything, and a
 * first-page callback hands control back through OnRefresh so the list can stop its refresh
 * indicator. Scrolling the inner product list to its end asks for the next page, which is
 * appended.
 */
package com.calnevan.alliance.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calnevan.alliance.R;
import com.calnevan.alliance.View.LoadDataScrollController;
import com.calnevan.alliance.View.MyListView;
import com.calnevan.alliance.View.bannerview.MyIndicator;
import com.calnevan.alliance.View.bannerview.ViewFlow;
import com.calnevan.alliance.activity.goods.CategoryActivity;
import com.calnevan.alliance.activity.home.WebViewActivity;
import com.calnevan.alliance.activity.pokemon.MyGridItemDecoration;
import com.calnevan.alliance.activity.search.SearchActivity;
import com.calnevan.alliance.adapter.ImagePagerAdapter;
import com.calnevan.alliance.adapter.pokemon.MyRecyclerViewAdapter;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.AppConstant;
import com.calnevan.alliance.model.Banner;
import com.calnevan.alliance.model.GoodsCategoryBean;
import com.calnevan.alliance.model.MerchantBean;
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

/**
 * Owns the outer list and the back-to-top button; all data loading is delegated to the nested
 * CustomAdapter.
 */
public class MerchantFragment extends Fragment {

    MyListView containerList;
    CustomAdapter customAdapter;
    ImageButton topButton;

    private List<Banner> banners;
    private List<GoodsCategoryBean> goodsBean;
    private ImageView ivMsgPush;
    private ArrayList<String> leftBannerImgs;
    private ArrayList<String> leftBannerUrls;
    private LinearLayout llBaby;
    private LinearLayout llClothing;
    private LinearLayout llCosmetology;
    private LinearLayout llDigital;
    private LinearLayout llFoodHealth;
    private LinearLayout llHouseholeDaily;
    private LinearLayout llPersonalCare;
    private LinearLayout llShoesBag;
    private MyIndicator mLeftFlowIndicator;
    private ViewFlow mLeftViewFlow;
    private ImageView mRightAd1;
    private ImageView mRightAd2;
    private MyIndicator mTopFlowIndicator;
    private ViewFlow mTopViewFlow;
    private GridView mUserLike;
    private int mUserLikeCategory;
    private ArrayList<String> rightBannerImgs;
    private ArrayList<String> rightBannerUrls;
    private ArrayList<String> topBannerImgs;
    private ArrayList<String> topBannerUrls;
    private Map<String, String> topBannerMap = new HashMap<>();
    private Map<String, String> leftAdMap = new HashMap<>();
    private Map<String, String> rightAdMap = new HashMap<>();
    private Map<String, String> relatedMap = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_shops, container,false);
        initView(view);
        return view;
    }

    /**
     * The callback set here reads containerList only when complete() runs, so building the adapter
     * before containerList is looked up is fine; the adapter is attached last, after every
     * listener is in place.
     */
    public void initView(View view){
        customAdapter = new CustomAdapter(getActivity());
        customAdapter.setOnRefresh(new CustomAdapter.OnRefresh() {
            @Override
            public void complete() {
                containerList.onRefreshComplete();
            }
        });

        containerList = (MyListView) view.findViewById(R.id.shop_container_list);

        topButton = (ImageButton) view.findViewById(R.id.shop_goTop);
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolling back to the top and starting a refresh both reload the data and return
                // the user to the carousels.
                containerList.smoothScrollToPosition(0);
                containerList.startRefresh();

                hideButton();
            }
        });

        // The listener's view parameter is the clicked EditText itself, and findViewById on a view
        // whose own id matches returns that view, so the cursor is shown on the same field before
        // the search screen opens.
        view.findViewById(R.id.shop_search_et).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EditText)view.findViewById(R.id.shop_search_et)).setCursorVisible(true);
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // A pull gesture on the outer list reloads banners, ads and product page one through the
        // adapter.
        containerList.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                customAdapter.refresh();
            }
        });

        //添加滑动监听和滑动到底监听
        containerList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                // Pull-to-refresh is allowed only when a drag starts with the first child flush
                // with the top, so dragging from the middle of the content never starts a refresh.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    if (containerList.getChildAt(0).getTop() == 0) {
                        containerList.isRefreshable = true;

                    } else
                        containerList.isRefreshable = false;

                }

                if (scrollState == SCROLL_STATE_IDLE) {
                    // The button appears only when the last adapter row is visible and its bottom
                    // fits inside the list, that is, the user has scrolled all the way down.
                    if (containerList.getLastVisiblePosition() == containerList.getAdapter().getCount() -1
                            && containerList.getChildAt(containerList.getChildCount()-1).getBottom()<= containerList.getHeight()) {
                        showButton();
                    }

                    // Back at the top the list can be pulled again, and the button is hidden
                    // because scrolling up has no further to go.
                    if (containerList.getChildAt(0).getTop() == 0){
                        containerList.isRefreshable = true;
                        hideButton();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        containerList.setAdapter(customAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The visibility check keeps the fade-in from replaying on every idle scroll event while the
     * button is already shown.
     */
    public void showButton(){
        if (topButton.getVisibility() == View.GONE) {
            topButton.setVisibility(View.VISIBLE);
            Animation fadeVisible = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
            topButton.startAnimation(fadeVisible);
        }
    }

    /**
     * Mirrors showButton: the fade-out runs only on the change from visible to gone.
     */
    public void hideButton(){
        if (topButton.getVisibility() == View.VISIBLE) {
            topButton.setVisibility(View.GONE);
            Animation fadeGone = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
            topButton.startAnimation(fadeGone);
        }
    }

    /**
     * Feeds exactly one row to the outer list; that row contains all the carousels, ads and the
     * product RecyclerView, and this adapter also issues every network request for them and
     * handles category clicks.
     */
    private static class CustomAdapter extends BaseAdapter implements View.OnClickListener {
        private final int adBanner = 0;
        private final int menu_option = 1;
        private final int menu_option_1 = 2;
        private final int menu_option_2 = 3;
        private LayoutInflater inflater;
        Context context;
        private MyRecyclerViewAdapter adapter;

        /**
         * Set by refresh() and not cleared anywhere in this class; getData's callbacks call
         * onRefresh.complete() only while it is true and the request was for the first page.
         */
        Boolean refreshStat=false;//判断是否刷新

        /**
         * Supplied by the fragment so a finished or failed first-page load can stop the outer
         * list's refresh indicator.
         */
        private OnRefresh onRefresh;

        private List<GoodsCategoryBean> goodsBean;
        /**
         * Scratch list rebuilt from each product response before being appended to merchantList.
         */
        private List<MerchantBean> merchantBean = new ArrayList<MerchantBean>();
        private List<Banner> banners;

        //child1
        private ViewFlow mTopViewFlow;
        private MyIndicator mTopFlowIndicator;
        private ViewFlow mLeftViewFlow;
        private MyIndicator mLeftFlowIndicator;
        private ImageView mRightAd1;
        private ImageView mRightAd2;
        private LinearLayout llClothing;
        private LinearLayout llDigital;
        private LinearLayout llBaby;
        private LinearLayout llFoodHealth;
        private LinearLayout llHouseholeDaily;
        private LinearLayout llCosmetology;
        private LinearLayout llShoesBag;
        private LinearLayout llPersonalCare;
        private ArrayList<String> topBannerImgs;
        private ArrayList<String> topBannerUrls;
        private ArrayList<String> leftBannerImgs;
        private ArrayList<String> leftBannerUrls;
        private ArrayList<String> rightBannerImgs;
        private ArrayList<String> rightBannerUrls;
        private Map<String,String> topBannerMap = new HashMap<String,String>();
        private Map<String,String> leftAdMap = new HashMap<String, String>();
        private Map<String,String> rightAdMap = new HashMap<String, String>();

        private int mUserLikeCategory;
        private GridView mUserLike;
        private ImageView ivMsgPush;

        //child2
        private RecyclerView mRecyclerView;
        private StaggeredGridLayoutManager mLayoutManager;

        /**
         * Category id sent as classid in every product request, both for the first page and for
         * later pages.
         */
        String item = "23906";
        /**
         * Current page index: initData resets it to 1 and each load-more increments it before the
         * request.
         */
        int size = 10;
        /**
         * Reused for every product request; each call overwrites all eight keys, so no value
         * carries over between pages.
         */
        private Map<String, String> relatedMap = new HashMap<String, String>();

        public CustomAdapter(Context context) {

            inflater = LayoutInflater.from(context);
            this.context = context;

        }

        public void setOnRefresh(OnRefresh onRefresh) {
            this.onRefresh = onRefresh;
        }

        public interface OnRefresh {
            public void complete();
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
         * One row only: the whole shop detail layout is a single list item.
         */
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflation, view binding and the first data load happen only when there is no
            // recycled view; with a single row this is normally the first layout, and a recycled
            // row is returned unchanged without reloading.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fragment_shop_detail, null);
                initView(convertView);
                initData();
            }

            return convertView;

        }

        /**
         * Marks the reload as user-driven so the first-page callback will report completion, then
         * repeats the whole initial load.
         */
        public void refresh() {
            refreshStat = true;
            initData();
        }

        //child1
        private void initView(View view) {
            mTopViewFlow = (ViewFlow) view.findViewById(R.id.viewflow_top);
            mTopFlowIndicator = (MyIndicator) view.findViewById(R.id.indicator_top);
            mLeftViewFlow = (ViewFlow) view.findViewById(R.id.viewflow_left);
            mLeftFlowIndicator = (MyIndicator) view.findViewById(R.id.indicator_left);
            mRightAd1 = (ImageView) view.findViewById(R.id.iv_home_rightad1);
            mRightAd2 = (ImageView) view.findViewById(R.id.iv_home_rightad2);

            mRecyclerView = (RecyclerView) view.findViewById(R.id.shops_recycler_view);
            setRecyclerView();
        }


        //child2
        private void setRecyclerView() {
            // One vertical column, so the staggered grid behaves as a plain list.
            mLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());

            //Add Divider Line.
            MyGridItemDecoration myGridItemDecoration = new MyGridItemDecoration(1);
            // Two decorations are stacked, one built with 1 and size 4, the other with 0 and size
            // 2, both in the same colour int.
            myGridItemDecoration.setSize(4);
            myGridItemDecoration.setColor(-1052170);
            mRecyclerView.addItemDecoration(myGridItemDecoration);

            myGridItemDecoration = new MyGridItemDecoration(0);
            myGridItemDecoration.setSize(2);
            myGridItemDecoration.setColor(-1052170);
            mRecyclerView.addItemDecoration(myGridItemDecoration);

            //Add Scroll Listener.
            mRecyclerView.addOnScrollListener(new LoadDataScrollController(mLayoutManager) {
                @Override
                public void onLoadMore(int currentPage) {
                    loadMoreData();
                }
            });
        }

        /**
         * Rows shown by the product RecyclerView: it is passed to the adapter in initData, and
         * getData replaces it for a first page or extends it for later pages before calling
         * notifyDataSetChanged.
         */
        private List<MerchantBean> merchantList = new ArrayList<>();

        /**
         * Convenience overload for a first-page load, which replaces the current rows.
         */
        private void getData(String classId, int size) {

            getData(classId, size, false);
        }

        /**
         * Advances the page before requesting it: after initData size is 1, so the first load-more
         * sends pageindex 2, the next 3.
         */
        private void loadMoreData() {
            size++;
            getData(item, size, true);
        }

        /**
         * Requests one page of ten products and turns each into a MerchantBean; isLoad chooses
         * between appending a later page and replacing the list with page one.
         */
        public void getData(String classId, int size, final boolean isLoad) {
            relatedMap.put("title", "");
            relatedMap.put("picsize", "240");// 定义图片大小
            relatedMap.put("classid", classId);
            // A first-page load always sends "1", whatever size holds.
            relatedMap.put("pageindex", isLoad ? String.valueOf(size) : "1");// 定义分页索引
            relatedMap.put("pagesize", "10");
            relatedMap.put("orderbyfield", "1");
            relatedMap.put("orderbytype", "desc");
            relatedMap.put("mallType", "jm");
            HttpClient.get(NetWorkConstant.USER_LIKE, relatedMap, new HttpResponseHandler() {//请求网络,返回LIST数据

                @Override
                protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                    // The body comes back as a quoted JSON string with escaped quotes; removing
                    // every backslash and then the first and last character leaves the inner JSON,
                    // for example "{\"a\":1}" with its outer quotes becomes {"a":1}.
                    String response = responseBody.replace("\\", "");
                    String json = response.substring(1, response.length() - 1);
                    Response result = JSON.parseObject(json, Response.class);
                    String data = result.getData();
                    goodsBean = JSON.parseArray(data, GoodsCategoryBean.class);
                    // only the items of this response are appended below
                    merchantBean.clear();
                    // Copies title, class id, shop id and image URL of each returned item into a
                    // MerchantBean, keeping server order.
                    for (int i = 0; i < goodsBean.size(); i++) {
                        String imageUrl = goodsBean.get(i).getImageUrl();
                        String title = goodsBean.get(i).getTitle();
                        String id = goodsBean.get(i).getClassID();
                        String shopID = goodsBean.get(i).getShopID();

                        MerchantBean merchantbean = new MerchantBean(title, id, shopID, imageUrl);
                        merchantBean.add(merchantbean);
                    }
                    // Only a first-page load discards what is shown; later pages are appended
                    // after the existing rows.
                    if (!isLoad) {
                        merchantList.clear();
                    }
                    merchantList.addAll(merchantBean);
                    adapter.notifyDataSetChanged();//数据改变更新界面
                    // Load-more results never end a pull-to-refresh, since only first-page
                    // requests are tied to it.
                    if (!isLoad && refreshStat && onRefresh != null) {
                        onRefresh.complete();
                    }
                }

                @Override
                public void onFailure(Request request, IOException e) {
                    // A failed load-more is silent; a failed first page after a pull shows a toast
                    // and still stops the refresh indicator so it does not spin forever.
                    if (!isLoad && refreshStat && onRefresh != null) {
                        ToastUtil.showToast("请检查网络");
                        onRefresh.complete();
                    }
                }
            });
        }

        /**
         * The three ad requests and the product request run independently, so their callbacks may
         * arrive in any order and each one updates only its own views.
         */
        private void initData() {
            httpGetTopBanner();//顶部的banner
            httpGetLeftAd();//左边的banner

            httpGetRightAd();//右边的banner
            // 刷新时沿用同一个 adapter：换上新的 adapter 后，瀑布流布局按旧的行位置排布，列表变空
            if (adapter == null) {
                adapter = new MyRecyclerViewAdapter(context, merchantList, "MerchantFragment");
                mRecyclerView.setAdapter(adapter);
            }
            // Resetting the page here makes the next load-more continue from page 2 after every
            // refresh.
            size = 1;
            getData(item, size);
        }


        private void httpGetTopBanner() {


            // Requested image size for the top carousel; the left and right ads ask for 272 and
            // 442.
            topBannerMap.put("picSize", "720");
            HttpClient.get(NetWorkConstant.HOME_BANNER_TOP, topBannerMap, new HttpResponseHandler() {//请求网络,返回LIST数据

                @Override
                protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                    // The adapter's context is the fragment's activity, so the response is dropped
                    // once that activity is destroyed rather than drawn into its views.
                    if (((Activity) context).isDestroyed()) {
                        return;
                    }
                    String response = responseBody.replace("\\", "");
                    String json = response.substring(1, response.length() - 1);
                    Response result = JSON.parseObject(json, Response.class);
                    String data = result.getData();
                    banners = JSON.parseArray(data,Banner.class);
                    topBannerImgs = new ArrayList<>();
                    topBannerUrls = new ArrayList<>();
                    // URLs and image paths are added in the same loop, so index i of both lists
                    // refers to the same banner; an empty or missing list still reaches
                    // initTopBanner with two empty lists.
                    if(banners!=null&&banners.size()>0) {
                        for (Banner banner : banners) {
                            topBannerUrls.add(banner.getUrl());
                            topBannerImgs.add(banner.getFilePath());
                        }
                    }
                    initTopBanner(topBannerImgs,topBannerUrls);
                }

                @Override
                public void onFailure(Request request, IOException e) {
                }
            });
        }

        private void httpGetRightAd() {

            rightAdMap.put("picSize", "442");
            HttpClient.get(NetWorkConstant.HOME_RIGHT_AD, rightAdMap, new HttpResponseHandler() {//请求网络,返回LIST数据

                @Override
                protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                    if (((Activity) context).isDestroyed()) {
                        return;
                    }
                    String response = responseBody.replace("\\", "");
                    String json = response.substring(1, response.length() - 1);
                    Response result = JSON.parseObject(json, Response.class);
                    String data = result.getData();
                    banners = JSON.parseArray(data,Banner.class);
                    rightBannerImgs = new ArrayList<>();
                    rightBannerUrls = new ArrayList<>();
                    if(banners!=null&&banners.size()>0) {
                        for (Banner banner : banners) {
                            rightBannerUrls.add(banner.getUrl());
                            rightBannerImgs.add(banner.getFilePath());
                        }
                    }
                    // The first image gets the built-in right-ad drawable as placeholder and error
                    // image; the second is loaded without one, and with fewer images the matching
                    // view keeps whatever it showed before.
                    if (rightBannerImgs.size() > 0) {
                        Glide.with(context).load(rightBannerImgs.get(0)).placeholder(R.drawable.n_adright).error(R.drawable.n_adright).into(mRightAd1);
                    }
                    if (rightBannerImgs.size() > 1) {
                        Glide.with(context).load(rightBannerImgs.get(1)).into(mRightAd2);
                    }

                    if (rightBannerUrls.size() > 0) {
                        // The listener reads rightBannerUrls when tapped, and each response
                        // replaces that list, so after a refresh a tap opens the newest URL at
                        // that index.
                        mRightAd1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, WebViewActivity.class);
                                intent.putExtra("partyUrl", rightBannerUrls.get(0));
                                intent.putExtra("partyName", "联盟商城");
                                context.startActivity(intent);
                            }
                        });
                    }
                    if (rightBannerUrls.size() > 1) {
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

                @Override
                public void onFailure(Request request, IOException e) {
                }
            });
        }

        private void httpGetLeftAd() {

            // Same request and parsing as the other two ad calls; only the endpoint, image size
            // and target carousel differ.
            leftAdMap.put("picSize", "272");
            HttpClient.get(NetWorkConstant.HOME_LEFT_AD, leftAdMap, new HttpResponseHandler() {//请求网络,返回LIST数据

                @Override
                protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                    if (((Activity) context).isDestroyed()) {
                        return;
                    }
                    String response = responseBody.replace("\\", "");
                    String json = response.substring(1, response.length() - 1);
                    Response result = JSON.parseObject(json, Response.class);
                    String data = result.getData();
                    banners = JSON.parseArray(data,Banner.class);
                    leftBannerImgs = new ArrayList<>();
                    leftBannerUrls = new ArrayList<>();
                    if(banners!=null&&banners.size()>0) {
                        for (Banner banner : banners) {
                            leftBannerUrls.add(banner.getUrl());
                            leftBannerImgs.add(banner.getFilePath());
                        }
                    }
                    // Empty lists are passed on as well, giving the left carousel an adapter with
                    // no images.
                    initLeftAd(leftBannerImgs,leftBannerUrls);
                }

                @Override
                public void onFailure(Request request, IOException e) {
                }
            });
        }

        @Override
        public void onClick(View v) {

            // Maps each category tile to its class id and to a categoryPosition from 0 to 7, for
            // example ll_food_health gives CLASS_ID_1 and position 0, ll_baby gives CLASS_ID_8 and
            // position 7; ids not listed do nothing.
            Intent categoryIntent = new Intent(context, CategoryActivity.class);
            switch (v.getId()) {
                case R.id.ll_shoes_bag:
                    categoryIntent.putExtra("classid", AppConstant.CLASS_ID_2);
                    categoryIntent.putExtra("categoryPosition", 1);
                    context.startActivity(categoryIntent);
                    break;

                // The search field is handled separately because it opens the search screen rather
                // than a category.
                case R.id.shop_search_et:
                    Intent searchIntent = new Intent(context, SearchActivity.class);
                    context.startActivity(searchIntent);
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

                default:
                    break;
            }

        }

        /**
         * Each call builds a new infinite-loop adapter and restarts auto-scroll, so every refresh
         * rebinds the carousel from the latest response.
         */
        private void initTopBanner(ArrayList<String> topBannerImgs, ArrayList<String> topBannerUrls) {
            mTopViewFlow.setAdapter(new ImagePagerAdapter(context, topBannerImgs, topBannerUrls).setInfiniteLoop(true));
            // The side buffer equals the real image count.
            mTopViewFlow.setmSideBuffer(topBannerImgs.size()); // 实际图片张数

            mTopFlowIndicator.setVisibility(View.VISIBLE);
            mTopViewFlow.setFlowIndicator(mTopFlowIndicator);
            mTopViewFlow.setTimeSpan(4500);
            // Starting at the count times 1000, such as 5000 for five images, is a multiple of the
            // count and sits far from position 0 in the looping adapter; with no images it is 0.
            mTopViewFlow.setSelection(topBannerImgs.size() * 1000); // 设置初始位置
            mTopViewFlow.startAutoFlowTimer(); // 启动自动播放
        }

        private void initLeftAd(ArrayList<String> leftBannerImgs, ArrayList<String> leftBannerUrls) {
            mLeftViewFlow.setAdapter(new ImagePagerAdapter(context, leftBannerImgs,leftBannerUrls).setInfiniteLoop(true));
            mLeftViewFlow.setmSideBuffer(leftBannerImgs.size()); // 实际图片张数

            mLeftFlowIndicator.setVisibility(View.VISIBLE);
            mLeftViewFlow.setFlowIndicator(mLeftFlowIndicator);
            mLeftViewFlow.setTimeSpan(4500);
            mLeftViewFlow.setSelection(leftBannerImgs.size() * 1000); // 设置初始位置
            mLeftViewFlow.startAutoFlowTimer(); // 启动自动播放
        }


        /**
         * Draws a random int with bound 8, maps it through RandomCategoryGoods, stores it in
         * mUserLikeCategory and returns it, so each call may give a different category.
         */
        public int getUserLikeCategory() {
            mUserLikeCategory = RandomUtil.RandomCategoryGoods(RandomUtil.getRandomInt(8));
            return mUserLikeCategory;
        }

    }

}
