/*
 * Shows a points mall screen: the member's point balance and avatar, a daily sign-in button, an
 * auto-scrolling top banner, eight category tabs and a two-column goods list that pages in ten
 * items at a time. onCreate reads the token and member code, wires the views, then asks the server
 * for the first page of the default category and for the banners. onResume refreshes the balance
 * from the member's base info each time the screen is shown. Each server reply here is unwrapped
 * the same way before fastjson parses it. The tabs, the pager and the sign-in share the fields
 * item, size, dingwei, mListData and balance.
 */
package com.calnevan.alliance.activity.ev;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calnevan.alliance.R;
import com.calnevan.alliance.View.CircleTransform;
import com.calnevan.alliance.View.LoadDataScrollController;
import com.calnevan.alliance.View.bannerview.MyIndicator;
import com.calnevan.alliance.View.bannerview.ViewFlow;
import com.calnevan.alliance.activity.mine.ConsumerActivity;
import com.calnevan.alliance.activity.order.ShopOrder;
import com.calnevan.alliance.activity.pokemon.MyGridItemDecoration;
import com.calnevan.alliance.activity.pokemon.PokemonShopCarActivity;
import com.calnevan.alliance.adapter.ImagePagerAdapter;
import com.calnevan.alliance.adapter.ev.EvRecyclerViewAdapter;
import com.calnevan.alliance.common.AppContext;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.AppConstant;
import com.calnevan.alliance.model.Banner;
import com.calnevan.alliance.model.FavorableBean;
import com.calnevan.alliance.model.GetBaseInfoBean;
import com.calnevan.alliance.model.GetInfoResponseBean;
import com.calnevan.alliance.model.GoodsCategoryBean;
import com.calnevan.alliance.model.IntegralBean;
import com.calnevan.alliance.model.LoginResponseBean;
import com.calnevan.alliance.model.Response;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public class IntegralActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    RecyclerView mRecyclerView;
    private EvRecyclerViewAdapter mRecyclerViewAdapter;
    LinearLayout ll_all;
    LinearLayout ll_costume_underwear;
    LinearLayout ll_shoes_bag;
    LinearLayout ll_beauty_makeup;
    LinearLayout ll_living;
    LinearLayout ll_numerical;
    LinearLayout ll_mom;
    LinearLayout ll_jewelry;
    LinearLayout btn_main_back;
    private MyIndicator mTopFlowIndicator;
    private ViewFlow mTopViewFlow;
    private Button bt_qiandao;
    private TextView tv_qiandao;
    private ImageView iv_icon;
    private TextView tv_qianjifeng;
    private ArrayList<String> topBannerImgs;
    private ArrayList<String> topBannerUrls;
    private Map<String, String> topBannerMap = new HashMap<>();
    /**
     * Index of the highlighted tab in arrayText and arrayView, from 0 for ll_all to 7 for
     * ll_jewelry. A tab click restores the tab at this index before storing its own.
     */
    private int dingwei = 0;
    /**
     * Goods shown by the list. Each adapter built in onCreate and onClick is handed this one list
     * object, and getData clears or extends it in place before notifying the current adapter.
     */
    private List<GoodsCategoryBean> mListData = new ArrayList<GoodsCategoryBean>();
    /**
     * Tab labels and underlines, filled in initView in tab order, so dingwei can find the
     * previously highlighted tab.
     */
    private ArrayList<TextView> arrayText = new ArrayList<>();
    private ArrayList<View> arrayView = new ArrayList<>();
    /**
     * Class id of the selected tab, which loadMoreData pages within. It starts at the first tab's
     * id, matching dingwei 0.
     */
    String item = AppConstant.EV_ID_1;
    /**
     * Points as a float. It is set from the intent extra in initView and overwritten by doNetWork,
     * and the sign-in handler shows and stores this value plus one.
     */
    float balance;
    /**
     * Page number last requested for item. Tab clicks reset it to 1, and loadMoreData increments
     * it before requesting, so the first scroll-triggered load asks for page 2.
     */
    int size = 1;
    private String token;
    private String MemberCode;
    ImageView topButton;
    private LinearLayout invis;
    private ArrayList<IntegralBean> mlist = new ArrayList<>();
    private static final String TAG = "IntegralActivity";
    private static final String ACTION = "com.czz.test.SENDBROADCAST";
    View line1;
    View line2;
    View line3;
    View line4;
    View line5;
    View line6;
    View line7;
    View line8;
    TextView text1;
    TextView text2;
    TextView text3;
    TextView text4;
    TextView text5;
    TextView text6;
    TextView text7;
    TextView text8;
    TextView tv_title;
    LinearLayout ll_qianjifeng;
    private List<Banner> banners;
    boolean isSignIn;

    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call precedes
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integrall);
        // The token and MemberCode are read before initView because initView calls isMemberSignIn,
        // which sends both.
        token = SharedPreferencesUtil.getString(this, "token");
        MemberCode = SharedPreferencesUtil.getString(this, "MemberCode");
        btn_main_back = (LinearLayout)findViewById(R.id.ll_goback);
        btn_main_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_buy_msg).setOnClickListener(this);
        // initView must run first: it assigns mRecyclerView, which initRecyclerview and the
        // adapter setup below dereference.
        initView();
        initRecyclerview();

        //  初始化适配器
        mRecyclerViewAdapter = new EvRecyclerViewAdapter(this, mListData);
        //  设置数据
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        // Runs again after the adapter is set. Because initRecyclerview removes old decorations
        // and scroll listeners first, the list still ends with two decorations and one load-more
        // listener, not doubled ones.
        initRecyclerview();

        // Requests page 1 of the default category with isLoad false, so the list is replaced when
        // the reply arrives. The balance is refreshed separately, in onResume.
        getData(item, 1);
        httpGetTopBanner();
    }

    public void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_costume_underwear = (LinearLayout) findViewById(R.id.ll_costume_underwear);
        ll_shoes_bag = (LinearLayout) findViewById(R.id.ll_shoes_bag);
        ll_beauty_makeup = (LinearLayout) findViewById(R.id.ll_beauty_makeup);
        ll_living = (LinearLayout) findViewById(R.id.ll_living);
        ll_numerical = (LinearLayout) findViewById(R.id.ll_numerical);
        ll_mom = (LinearLayout) findViewById(R.id.ll_mom);
        ll_jewelry = (LinearLayout) findViewById(R.id.ll_jewelry);
        ll_qianjifeng=(LinearLayout)findViewById(R.id.ll_qianjifeng);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);
        line5 = findViewById(R.id.line5);
        line6 = findViewById(R.id.line6);
        line7 = findViewById(R.id.line7);
        line8 = findViewById(R.id.line8);
        arrayView.add(line1);
        arrayView.add(line2);
        arrayView.add(line3);
        arrayView.add(line4);
        arrayView.add(line5);
        arrayView.add(line6);
        arrayView.add(line7);
        arrayView.add(line8);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text4 = (TextView) findViewById(R.id.text4);
        text5 = (TextView) findViewById(R.id.text5);
        text6 = (TextView) findViewById(R.id.text6);
        text7 = (TextView) findViewById(R.id.text7);
        text8 = (TextView) findViewById(R.id.text8);
        arrayText.add(text1);
        arrayText.add(text2);
        arrayText.add(text3);
        arrayText.add(text4);
        arrayText.add(text5);
        arrayText.add(text6);
        arrayText.add(text7);
        arrayText.add(text8);


        mTopViewFlow = (ViewFlow) findViewById(R.id.viewflow_top);
        mTopFlowIndicator = (MyIndicator) findViewById(R.id.indicator_top);
        bt_qiandao = (Button) findViewById(R.id.bt_qiandao);
        tv_qiandao = (TextView) findViewById(R.id.tv_qiandao);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_qianjifeng = (TextView) findViewById(R.id.tv_qianjifeng);

        // The caller passes the avatar and the balance as string extras. Either may be absent.
        Intent intent = getIntent();
        String photo = intent.getStringExtra("photo");
        String  ev =  intent.getStringExtra("balance");
        // A missing balance extra shows 0 and stores "0" under integral. Otherwise the string is
        // parsed as a float, so "12" shows and is stored as "12.0". A non-numeric extra makes
        // Float.valueOf throw NumberFormatException.
        if (ev==null){
            tv_qianjifeng.setText(0+"");
            SharedPreferencesUtil.putString(IntegralActivity.this, "integral", 0+"");
        }else {
            balance=Float.valueOf(ev) ;
            tv_qianjifeng.setText(balance+"");
            SharedPreferencesUtil.putString(IntegralActivity.this, "integral", balance+"");
        }

        // With no photo extra the bundled portrait is loaded instead. Both paths crop the image
        // through CircleTransform.
        if(photo == null){
            Glide.with(this)
                    .load(R.drawable.h_portrait)
                    .transform(new CircleTransform(this))
                    .into(iv_icon);
        }else {
            Glide.with(this)
                    .load(photo)
                    .transform(new CircleTransform(this))
                    .into(iv_icon);
        }

        // The check is asynchronous: the sign-in button keeps its layout state until the reply
        // updates it.
        isMemberSignIn();
        topButton = (ImageView) findViewById(R.id.goTop);
        showButton();
        // The goTop image opens PokemonShopCarActivity with WwwType "ev". showButton only fades it
        // in.
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(IntegralActivity.this, PokemonShopCarActivity.class);
                intent.putExtra("WwwType","ev");
                startActivity(intent);
            }
        });


        // The sign-in button, the eight tabs and the points row all go to this activity's onClick.
        // tv_buy_msg was registered in onCreate.
        bt_qiandao.setOnClickListener(this);
        ll_all.setOnClickListener(this);
        ll_costume_underwear.setOnClickListener(this);
        ll_shoes_bag.setOnClickListener(this);
        ll_beauty_makeup.setOnClickListener(this);
        ll_living.setOnClickListener(this);
        ll_numerical.setOnClickListener(this);
        ll_mom.setOnClickListener(this);
        ll_jewelry.setOnClickListener(this);
        ll_qianjifeng.setOnClickListener(this);
    }


    /**
     * 判断信息会员是不是已经签到
     */
    private void isMemberSignIn() {
        FavorableBean favorableBean = new FavorableBean();
        favorableBean.setToken(token);
        favorableBean.setMemberCode(MemberCode);
        Gson gson = new Gson();
        String favorableJson = gson.toJson(favorableBean);
        // Posts the token and member code as JSON. A data value of "1" in the reply means the
        // member has already signed in today.
        HttpClient.postJson(NetWorkConstant.IsMemberSignIn, favorableJson, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                String backlogJsonStr = content;
                // Removes every backslash, then the first and last characters. A quoted body such
                // as "{\"a\":1}" becomes {"a":1} for fastjson. An empty or one-character body
                // makes substring throw.
                backlogJsonStr = backlogJsonStr.replace("\\", "");
                backlogJsonStr = backlogJsonStr.substring(1, backlogJsonStr.length() - 1);
                LoginResponseBean responseBean = new LoginResponseBean();
                LoginResponseBean loginResponseBean = JSON.parseObject(backlogJsonStr, LoginResponseBean.class);
                // Only the exact string "1" counts as signed in. Null, "0" or any other value
                // leaves the button clickable with the not-signed labels.
                if ("1".equals(loginResponseBean.getData())) {
                    tv_qiandao.setText("已签到");
                    bt_qiandao.setClickable(false);
                    bt_qiandao.setText("今日已签到！");
                    bt_qiandao.setPressed(true);
                } else {
                    tv_qiandao.setText("签到");
                    bt_qiandao.setClickable(true);
                    bt_qiandao.setText("未签到");
                    bt_qiandao.setPressed(false);
                }


            }

            // A failed request is treated as not signed in, so the member can still try. Unlike
            // the else branch, it leaves the button's pressed state as it was.
            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                tv_qiandao.setText("签到");
                bt_qiandao.setClickable(true);
                bt_qiandao.setText("未签到");
            }
        });
    }

    public void showButton() {
        topButton.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.fadein));
    }

    private void httpGetTopBanner(){
        // picSize 720 is sent as a query parameter. The map is a field, so repeated calls
        // overwrite the same key.
        topBannerMap.put("picSize","720");
        HttpClient.get(NetWorkConstant.HOME_BANNER_TOP,
                topBannerMap, new HttpResponseHandler() {
                    @Override
                    protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                        String s = responseBody.replace("\\", "");
                        Response result = JSON.parseObject(s.substring(1, s.length() - 1), Response.class);
                        String data = result.getData();
                        // A null or empty banner list still reaches initTopBanner, with two empty
                        // lists, which gives a banner with zero pages.
                        banners = JSON.parseArray(data, Banner.class);

                        topBannerImgs = new ArrayList<>();
                        topBannerUrls = new ArrayList<>();


                        if (banners != null && banners.size() > 0) {
                            for(Banner banner : banners) {
                                topBannerUrls.add(banner.getUrl());
                                topBannerImgs.add(banner.getFilePath());
                            }
                        }
                        initTopBanner(topBannerImgs, topBannerUrls);
                    }

                    // On failure the banner keeps its layout state and no timer is started.
                    @Override
                    public void onFailure(Request request, IOException e) {
                    }
                });
    }
    /**
     * Sets up the list as two vertical columns. Each call replaces the last call's decorations and
     * scroll listener with its own.
     */
    private void initRecyclerview() {
        while (mRecyclerView.getItemDecorationCount() > 0) {
            mRecyclerView.removeItemDecorationAt(0);
        }
        mRecyclerView.clearOnScrollListeners();
        // Two columns, staggered so that items of different heights pack upward independently.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        //设置item动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        MyGridItemDecoration itemDecoration = new MyGridItemDecoration(
                LinearLayout.VERTICAL);
        itemDecoration.setSize(4);
        itemDecoration.setColor(0xffeff1f6);
        mRecyclerView.addItemDecoration(itemDecoration);

        itemDecoration = new MyGridItemDecoration(
                LinearLayout.HORIZONTAL);
        itemDecoration.setSize(2);
        itemDecoration.setColor(0xffeff1f6);
        mRecyclerView.addItemDecoration(itemDecoration);

        // A fresh LoadDataScrollController is tied to the new layout manager. Its currentPage
        // argument is ignored, and paging uses the size field instead.
        mRecyclerView.addOnScrollListener(new LoadDataScrollController(mLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreData();
            }
        });
    }

    private void loadMoreData() {
        // Pre-increment: size 1 requests page 2, size 2 requests page 3, and so on. isLoad true
        // makes getData append the page rather than replace the list.
        getData(item, ++size, true);
    }

    private void initTopBanner(ArrayList<String> topBannerImgs, ArrayList<String> topBannerUrls) {
        // Both lists are built from the same Banner objects in the same order, so index i of the
        // images and index i of the urls belong together.
        mTopViewFlow.setAdapter(new ImagePagerAdapter(AppContext.mcontext, topBannerImgs, topBannerUrls).setInfiniteLoop(true));
        mTopViewFlow.setmSideBuffer(topBannerImgs.size()); // 实际图片张数，
        mTopFlowIndicator.setVisibility(View.VISIBLE);
        mTopViewFlow.setFlowIndicator(mTopFlowIndicator);
        mTopViewFlow.setTimeSpan(4500);
        // Starts at count × 1000: for example, 3 images give 3000, a multiple of the count and far
        // from position 0, so the infinite loop can be swiped backwards. With no images the start
        // is 0.
        mTopViewFlow.setSelection(topBannerImgs.size() * 1000); // 设置初始位置
        // Auto-advance starts only after the adapter, indicator, time span and start position are
        // all set.
        mTopViewFlow.startAutoFlowTimer();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tab case follows the same order. It restores the tab at dingwei to color tttt
            // and hides its underline, highlights its own label and line, records its index and
            // resets size. It then rebuilds the adapter and scroll listener before requesting page
            // 1. The old items stay visible until the reply clears mListData.
            case R.id.ll_all:
                arrayText.get(dingwei).setTextColor(getResources().getColor(R.color.tttt));
                arrayView.get(dingwei).setVisibility(View.INVISIBLE);
                text1.setTextColor(getResources().getColor(R.color.ttt));
                line1.setVisibility(View.VISIBLE);
                dingwei = 0;
                size = 1;
                // item must change here as well; otherwise load-more would keep paging the
                // previous category.
                item = AppConstant.EV_ID_1;
                // A new adapter over the same mListData, followed by initRecyclerview, means the
                // next scroll is watched by a fresh load-more controller.
                mRecyclerViewAdapter = new EvRecyclerViewAdapter(this, mListData);
                //  设置数据
                mRecyclerView.setAdapter(mRecyclerViewAdapter);
                initRecyclerview();
                getData(AppConstant.EV_ID_1, size);

                break;
            case R.id.ll_costume_underwear:
                arrayText.get(dingwei).setTextColor(getResources().getColor(R.color.tttt));
                arrayView.get(dingwei).setVisibility(View.INVISIBLE);
                text2.setTextColor(getResources().getColor(R.color.ttt));
                line2.setVisibility(View.VISIBLE);
                dingwei = 1;
                item = AppConstant.EV_ID_2;
                size = 1;
                mRecyclerViewAdapter = new EvRecyclerViewAdapter(this, mListData);
                //  设置数据
                mRecyclerView.setAdapter(mRecyclerViewAdapter);
                initRecyclerview();
                getData(AppConstant.EV_ID_2, size);
                break;
            case R.id.ll_shoes_bag:
                arrayText.get(dingwei).setTextColor(getResources().getColor(R.color.tttt));
                arrayView.get(dingwei).setVisibility(View.INVISIBLE);
                text3.setTextColor(getResources().getColor(R.color.ttt));
                line3.setVisibility(View.VISIBLE);
                dingwei = 2;
                item = AppConstant.EV_ID_3;
                size = 1;
                mRecyclerViewAdapter = new EvRecyclerViewAdapter(this, mListData);
                //  设置数据
                mRecyclerView.setAdapter(mRecyclerViewAdapter);
                initRecyclerview();
                getData(AppConstant.EV_ID_3, size);
                break;
            case R.id.ll_beauty_makeup:
                arrayText.get(dingwei).setTextColor(getResources().getColor(R.color.tttt));
                arrayView.get(dingwei).setVisibility(View.INVISIBLE);
                text4.setTextColor(getResources().getColor(R.color.ttt));
                line4.setVisibility(View.VISIBLE);
                dingwei = 3;
                item = AppConstant.EV_ID_4;
                size = 1;
                mRecyclerViewAdapter = new EvRecyclerViewAdapter(this, mListData);
                //  设置数据
                mRecyclerView.setAdapter(mRecyclerViewAdapter);
                initRecyclerview();
                getData(AppConstant.EV_ID_4, size);
                break;
            case R.id.ll_living:
                arrayText.get(dingwei).setTextColor(getResources().getColor(R.color.tttt));
                arrayView.get(dingwei).setVisibility(View.INVISIBLE);
                text5.setTextColor(getResources().getColor(R.color.ttt));
                line5.setVisibility(View.VISIBLE);
                dingwei = 4;
                item = AppConstant.EV_ID_5;
                size = 1;
                mRecyclerViewAdapter = new EvRecyclerViewAdapter(this, mListData);
                //  设置数据
                mRecyclerView.setAdapter(mRecyclerViewAdapter);
                initRecyclerview();
                getData(AppConstant.EV_ID_5, size);
                break;
            case R.id.ll_numerical:
                arrayText.get(dingwei).setTextColor(getResources().getColor(R.color.tttt));
                arrayView.get(dingwei).setVisibility(View.INVISIBLE);
                text6.setTextColor(getResources().getColor(R.color.ttt));
                line6.setVisibility(View.VISIBLE);
                dingwei = 5;
                item = AppConstant.EV_ID_6;
                size = 1;
                mRecyclerViewAdapter = new EvRecyclerViewAdapter(this, mListData);
                //  设置数据
                mRecyclerView.setAdapter(mRecyclerViewAdapter);
                initRecyclerview();
                getData(AppConstant.EV_ID_6, size);
                break;
            case R.id.ll_mom:
                arrayText.get(dingwei).setTextColor(getResources().getColor(R.color.tttt));
                arrayView.get(dingwei).setVisibility(View.INVISIBLE);
                text7.setTextColor(getResources().getColor(R.color.ttt));
                line7.setVisibility(View.VISIBLE);
                dingwei = 6;
                item = AppConstant.EV_ID_7;
                size = 1;
                mRecyclerViewAdapter = new EvRecyclerViewAdapter(this, mListData);
                //  设置数据
                mRecyclerView.setAdapter(mRecyclerViewAdapter);
                initRecyclerview();
                getData(AppConstant.EV_ID_7, size);
                break;
            case R.id.ll_jewelry:
                arrayText.get(dingwei).setTextColor(getResources().getColor(R.color.tttt));
                arrayView.get(dingwei).setVisibility(View.INVISIBLE);
                text8.setTextColor(getResources().getColor(R.color.ttt));
                line8.setVisibility(View.VISIBLE);
                dingwei = 7;
                item = AppConstant.EV_ID_8;
                size = 1;
                mRecyclerViewAdapter = new EvRecyclerViewAdapter(this, mListData);
                //  设置数据
                mRecyclerView.setAdapter(mRecyclerViewAdapter);
                initRecyclerview();
                getData(AppConstant.EV_ID_8, size);
                break;

            // Opens ShopOrder with WwwType "ev", the same extra the cart button sends.
            case R.id.tv_buy_msg://点击查询
                Intent orderIntent=new Intent(IntegralActivity.this ,ShopOrder.class);
                orderIntent.putExtra("WwwType","ev");
                startActivity(orderIntent);
                break;
            case R.id.ll_qianjifeng:
                Intent intent = new Intent();
                intent.putExtra("title","积分详情");
                // Appends "00" to the shown text, so "12.0" is sent as "12.000" and a server value
                // of "13" as "1300".
                intent.putExtra("balance",tv_qianjifeng.getText().toString() + "00");
                intent.setClass(getApplicationContext(), ConsumerActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_qiandao:
                // Sends the same token and member code body as isMemberSignIn, but to the sign-in
                // endpoint.
                FavorableBean favorableBean = new FavorableBean();
                favorableBean.setToken(token);
                favorableBean.setMemberCode(MemberCode);
                Gson gson = new Gson();
                String favorableJson = gson.toJson(favorableBean);
                HttpClient.postJson(NetWorkConstant.MemberSignIn, favorableJson, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        String backlogJsonStr = content;
                        backlogJsonStr = backlogJsonStr.replace("\\", "");
                        backlogJsonStr = backlogJsonStr.substring(1, backlogJsonStr.length() - 1);
                        LoginResponseBean responseBean = new LoginResponseBean();
                        LoginResponseBean loginResponseBean = JSON.parseObject(backlogJsonStr, LoginResponseBean.class);
                        // Here the status field decides, not data; any status other than "1" is
                        // ignored without a message. With status "1", data equal to the
                        // daily-limit text is shown as a toast instead of marking the sign-in.
                        if ("1".equals(loginResponseBean.getStatus())) {
                            if (loginResponseBean.getData().equals("你已经达到今日签到上线的限制")) {
                                ToastUtil.showToast(loginResponseBean.getData());
                            } else {
                                bt_qiandao.setClickable(false);
                                bt_qiandao.setText("已签到");
                                // Adds one point to balance, the server's value once doNetWork has
                                // answered, else the intent's. Addition runs before concatenation,
                                // so 12.0 shows "13.0".
                                tv_qianjifeng.setText(balance+1f + "");
                                // The same sum is stored under both integral and consume. The
                                // balance field itself is left unchanged.
                                float newBalance =balance+1f;
                                SharedPreferencesUtil.putString(IntegralActivity.this, "integral", String.valueOf(newBalance));
                                SharedPreferencesUtil.putString(IntegralActivity.this, "consume", String.valueOf(newBalance));
                                tv_qiandao.setText("今日已签到！");
                            }
                        }


                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        super.onFailure(request, e);
                        // Only the toast is shown; the button stays clickable so the member can
                        // retry.
                        ToastUtil.showToast("请检查网络");
                    }
                });
                break;
        }
    }


    /**
     * Overload for a first page: isLoad is false, so the size argument is ignored and page 1 is
     * requested.
     */
    private void getData(String classId, int size) {
        getData(classId, size, false);
    }

    /**
     * Loads one page of ten goods for class id classId. With isLoad false the list is replaced; with
     * true the page is appended.
     */
    public void getData(String classId, int size, final boolean isLoad) {
        // A new map for each call, unlike the banner request's shared field map.
        Map<String, String> relatedMap = new HashMap<>();
        relatedMap.put("title", "");
        relatedMap.put("picsize", "240");
        relatedMap.put("classid", classId);
        // Only load-more requests use size; a replace always asks for page 1.
        relatedMap.put("pageindex", isLoad ? ("" + size) : "1");
        relatedMap.put("pagesize", "10");
        relatedMap.put("orderbyfield", "1");
        relatedMap.put("orderbytype", "desc");
        relatedMap.put("mallType", "ev");
        HttpClient.get(NetWorkConstant.USER_LIKE, relatedMap, new HttpResponseHandler() {
            @Override
            protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                String s = responseBody.replace("\\", "");
                Response result = JSON.parseObject(s.substring(1, s.length() - 1), Response.class);
                String data = result.getData();
                List<GoodsCategoryBean> tempData = JSON.parseArray(data, GoodsCategoryBean.class);
                // Replace mode clears first, so a new category does not mix with the old one;
                // append mode keeps earlier pages. An empty page appends nothing and leaves the
                // list as it was.
                if (!isLoad) {
                    mListData.clear();
                    for (int i = 0; i < tempData.size(); i++) {
                        mListData.add(tempData.get(i));
                    }
                } else {
                    for (int i = 0; i < tempData.size(); i++) {
                        mListData.add(tempData.get(i));
                    }
                }
                // Both modes use a full notify, which rebinds every visible item.
                mRecyclerViewAdapter.notifyDataSetChanged();
            }

            // Failures leave mListData and the shown items unchanged.
            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }


    /**
     * Runs after onCreate on first show and on every return, so the balance is reloaded after
     * visiting ConsumerActivity or the cart.
     */
    protected void onResume() {
        super.onResume();
        doNetWork();
    }

    /**
     * Refreshes the shown points from the member's base info and stores them under "consume" and
     * in the balance field used by sign-in.
     */
    private void doNetWork() {
        // The token is read again from preferences into a local rather than taken from the field,
        // so a token stored after onCreate is the one sent.
        String token = SharedPreferencesUtil.getString(this, "token");
        GetBaseInfoBean baseInfoBean = new GetBaseInfoBean();
        Gson gson = new Gson();
        baseInfoBean.setMemberCode(SharedPreferencesUtil.getString(IntegralActivity.this, "MemberCode"));
        baseInfoBean.setToken(token);
        String jsonText = gson.toJson(baseInfoBean);
        HttpClient.postJson(NetWorkConstant.getBaseInfo, jsonText, new HttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                String backlogJsonStr = content;
                backlogJsonStr = backlogJsonStr.replace("\\", "");
                backlogJsonStr = backlogJsonStr.substring(1, backlogJsonStr.length() - 1);
                try {
                    GetInfoResponseBean getInfoResponseBean = JSON.parseObject(backlogJsonStr, GetInfoResponseBean.class);
                    // Status "1" updates the text, the balance field and consume; integral is not
                    // written here. A null status or msg throws NullPointerException, which the
                    // catch below only prints.
                    if (getInfoResponseBean.getStatus().equals("1")) {
                        tv_qianjifeng.setText( getInfoResponseBean.getData().getEv());
                        // Float.valueOf on a non-numeric ev throws after the text is already set,
                        // so the shown value and balance can then differ.
                        balance = Float.valueOf(getInfoResponseBean.getData().getEv());
                        SharedPreferencesUtil.putString(IntegralActivity.this, "consume", getInfoResponseBean.getData().getEv());
                    } else if (getInfoResponseBean.getMsg().equals("非法访问")) {
                        ToastUtil.showToast("请先登录");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // On failure the balance from the intent, or from an earlier refresh, stays in place.
            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
            }
        });
    }


}
