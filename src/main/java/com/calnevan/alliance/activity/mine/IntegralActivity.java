/*
 * Runs a points-mall screen: it shows the user's balance and avatar taken from the launching
 * Intent, today's sign-in state, a looping banner, and a two-column grid of goods for one of eight
 * category tabs. onCreate reads token and MemberCode from shared preferences; both are sent with
 * the sign-in status check and with the sign-in request. Goods arrive through getData into
 * mListData, the list the grid adapter reads, either replacing it (first page) or appending to it
 * (later pages). A tab click resets the page counter, the current category and the selected-tab
 * index, then reloads page 1. Scrolling to the end calls loadMoreData, which fetches the next page
 * of that same category.
 */
package com.calnevan.alliance.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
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

/**
 * Handles its own clicks: every category tab, the sign-in button, the balance row and the order
 * link are routed to onClick and told apart by view id.
 */
public class IntegralActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG ="IntegralActivity" ;
    private ArrayList<IntegralBean> mlist = new ArrayList<>();
    private ViewFlow mTopViewFlow;//轮播图显示控件
    private MyIndicator mTopFlowIndicator;//轮播图指示器
    private ArrayList<String> topBannerImgs;//轮播图图片
    private ArrayList<String> topBannerUrls;//轮播图图片Url
    /**
     * Query parameters for the banner request, kept as a field, so each call overwrites the same
     * "picSize" key.
     */
    private Map<String, String> topBannerMap = new HashMap<>();//封装到map里
    private List<Banner> banners;
    /**
     * Index of the highlighted tab in arrayText and arrayView, from 0 to 7; onClick uses it to
     * un-highlight the previous tab before it is replaced.
     */
    private int dingwei = 0;
    private Button bt_qiandao ;
    /**
     * Read once in onCreate and sent with both sign-in requests; they are not re-read if the
     * stored values change.
     */
    private String token ,MemberCode;
    private TextView tv_qiandao;
    private TextView tv_qianjifeng;
    private ImageView iv_icon;
    /**
     * The one list the grid adapter reads; each new adapter in onClick is given this same
     * instance, and getData fills it in place.
     */
    private List<GoodsCategoryBean> mListData = new ArrayList<>();
    private EvRecyclerViewAdapter mRecyclerViewAdapter;
    RecyclerView mRecyclerView;
    //分类搜索框目标布局
    LinearLayout ll_all,ll_costume_underwear,ll_shoes_bag,ll_beauty_makeup,ll_living,
            ll_numerical,ll_mom,ll_jewelry ,ll_qianjifeng;
    LinearLayout  btn_main_back;
    boolean isSignIn;
    //分类搜索框目标布局
    View line1,line2,line3,line4,line5,line6,line7,line8;
    TextView tv_title,text1,text2,text3,text4,text5,text6,text7,text8;
    ImageView topButton;//跳转购物产按钮
    /**
     * Filled in initView in the order text1..text8, so index i matches dingwei value i.
     */
    private ArrayList<TextView> arrayText = new ArrayList<>();
    /**
     * Filled in the order line1..line8, kept in step with arrayText.
     */
    private ArrayList<View> arrayView = new ArrayList<>();
    /**
     * Category id of the current tab; loadMoreData sends it so extra pages come from that
     * category.
     */
    String item = AppConstant.EV_ID_1;
    /**
     * Balance parsed from the "balance" extra; it stays 0 when the extra is absent, and sign-in
     * displays balance + 1.
     */
    float balance ;
    static final private String ACTION = "com.czz.test.SENDBROADCAST";
    /**
     * Last page requested; tab clicks reset it to 1 and loadMoreData pre-increments it, so the
     * first extra page asked for is 2.
     */
    int size = 1 ;
    private LinearLayout invis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integrall);

        token = SharedPreferencesUtil.getString(this,"token");
        MemberCode = SharedPreferencesUtil.getString(this,"MemberCode");

        btn_main_back =  (LinearLayout)this.findViewById(R.id.ll_goback);
        btn_main_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntegralActivity.this.finish();
            }
        });
        // Routed to onClick, which opens the order screen in its tv_buy_msg case.
        findViewById(R.id.tv_buy_msg).setOnClickListener(this);
        // initView must run first: it assigns mRecyclerView, which initRecyclerview dereferences.
        initView();
        initRecyclerview();

        // The adapter is bound after the layout manager is set; it wraps mListData, which is still
        // empty until getData's response fills it.
        mRecyclerViewAdapter = new EvRecyclerViewAdapter(this, mListData);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        initRecyclerview();
        // The first load is page 1 of the first category, which matches the initial item and
        // dingwei values.
        getData(AppConstant.EV_ID_1,1);
        httpGetTopBanner();


    }

/**
 * Binds every view and fills arrayView and arrayText. It shows the balance and avatar from the
 * Intent, starts the sign-in status request and attaches all click listeners.
 */
public void initView(){
    mRecyclerView= (RecyclerView)findViewById(R.id.recycler_view);
    ll_all = (LinearLayout)findViewById(R.id.ll_all);
    ll_costume_underwear = (LinearLayout)findViewById(R.id.ll_costume_underwear);
    ll_shoes_bag =  (LinearLayout)findViewById(R.id.ll_shoes_bag);
    ll_beauty_makeup =  (LinearLayout)findViewById(R.id.ll_beauty_makeup);
    ll_living =  (LinearLayout)findViewById(R.id.ll_living);
    ll_numerical =  (LinearLayout)findViewById(R.id.ll_numerical);
    ll_mom =  (LinearLayout)findViewById(R.id.ll_mom);
    ll_jewelry=  (LinearLayout)findViewById(R.id.ll_jewelry);
    ll_qianjifeng=  (LinearLayout)findViewById(R.id.ll_qianjifeng);

    line1 =  findViewById(R.id.line1);
    line2 =  findViewById(R.id.line2);
    line3 =  findViewById(R.id.line3);
    line4 =  findViewById(R.id.line4);
    line5 =  findViewById(R.id.line5);
    line6 =  findViewById(R.id.line6);
    line7 =  findViewById(R.id.line7);
    line8 =  findViewById(R.id.line8);

    arrayView.add(line1);arrayView.add(line2);arrayView.add(line3);arrayView.add(line4);
    arrayView.add(line5);arrayView.add(line6);arrayView.add(line7);arrayView.add(line8);

    text1 = (TextView)findViewById(R.id.text1);
    text2 = (TextView)findViewById(R.id.text2);
    text3 = (TextView)findViewById(R.id.text3);
    text4 = (TextView)findViewById(R.id.text4);
    text5 = (TextView)findViewById(R.id.text5);
    text6 = (TextView)findViewById(R.id.text6);
    text7 = (TextView)findViewById(R.id.text7);
    text8 = (TextView)findViewById(R.id.text8);

    arrayText.add(text1);arrayText.add(text2);arrayText.add(text3);arrayText.add(text4);
    arrayText.add(text5);arrayText.add(text6);arrayText.add(text7);arrayText.add(text8);
    mTopViewFlow = (ViewFlow)findViewById(R.id.viewflow_top);
    mTopFlowIndicator = (MyIndicator)findViewById(R.id.indicator_top);
    bt_qiandao = (Button) findViewById(R.id.bt_qiandao);
    tv_qiandao = (TextView) findViewById(R.id.tv_qiandao);//已签到按钮
    iv_icon = (ImageView) findViewById(R.id.iv_icon);//设置签到头像
    tv_qianjifeng = (TextView) findViewById(R.id.tv_qianjifeng);//显示现有积分
    Intent intent = getIntent();
    String photo = intent.getStringExtra("photo");


    // The extra must be a numeric string when present, since Float.valueOf parses it; for "12" the
    // label shows "12.0" and "12.0" is stored under "integral".
    String ev = intent.getStringExtra("balance");
        if(ev == null){
            tv_qianjifeng.setText("0");
            SharedPreferencesUtil.putString(this,"integral","0");
        }else {
            balance =Float.valueOf(ev);
            tv_qianjifeng.setText(""+balance);//积分的个数
            SharedPreferencesUtil.putString(this,"integral",""+balance);
        }

    // Without a "photo" extra a bundled portrait is loaded instead, with the same circular
    // transform.
    if(photo == null){
        Glide.with(this)
                .load(R.drawable.h_portrait)
                .transform(new CircleTransform(this))
                .into(iv_icon);//头像
    }else {
        Glide.with(this)
                .load(photo)
                .transform(new CircleTransform(this))
                .into(iv_icon);//头像

    }

    // Sends a request whose callback changes bt_qiandao and tv_qiandao, both bound just above.
    isMemberSignIn();

    //跳转购物车界面的按钮
    topButton = (ImageView) findViewById(R.id.goTop);
    showButton();
    topButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(IntegralActivity.this, PokemonShopCarActivity.class);
            intent.putExtra("WwwType", "ev");
            startActivity(intent);
        }
    });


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
     * Asks the server whether this member has signed in today and sets the sign-in button and
     * label to match. While the button is marked signed in it can't be clicked.
     */
    private void isMemberSignIn(){
        FavorableBean favorableBean = new FavorableBean();
        favorableBean.setToken(token);
        favorableBean.setMemberCode(MemberCode);
        Gson gson = new Gson();
        String json = gson.toJson(favorableBean);
        HttpClient.postJson(NetWorkConstant.IsMemberSignIn ,json ,new HttpResponseHandler(){


            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                String backlogJsonStr = content;
                // The body arrives as a quoted, escaped JSON string: `"{\"Data\":\"1\"}"` loses
                // its backslashes to become `"{"Data":"1"}"`, then substring drops the outer
                // quotes, leaving `{"Data":"1"}`. Backslashes inside values are removed too.
                backlogJsonStr = backlogJsonStr.replace("\\",  "");
                backlogJsonStr = backlogJsonStr.substring(1, backlogJsonStr.length()-1);

                LoginResponseBean loginResponseBean = new LoginResponseBean();
                loginResponseBean = com.alibaba.fastjson.JSON.parseObject(backlogJsonStr, LoginResponseBean.class);

                // A data value of "1" means signed in today; any other value leaves the button
                // enabled.
                if("1".equals(loginResponseBean.getData())){
                    tv_qiandao.setText("已签到");
                    bt_qiandao.setClickable(false);
                    bt_qiandao.setText("今日已签到！");
                    bt_qiandao.setPressed(true);
                }else {
                    tv_qiandao.setText("未签到");
                    bt_qiandao.setClickable(true);
                    bt_qiandao.setText("未签到");
                    bt_qiandao.setPressed(false);

                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);

                // On a network failure the button stays enabled, so the user can still try to sign
                // in.
                tv_qiandao.setText("签到");
                bt_qiandao.setClickable(true);
                bt_qiandao.setText("未签到");


            }
        });
    }

    //跳转到购物车的动画
    public void showButton() {
        // Fades the cart button in once, when initView runs.
        topButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein));
    }
    /**
     * Fetches the top banner list and hands the image paths and link URLs, as two parallel lists,
     * to initTopBanner.
     */
    private void httpGetTopBanner() {
        topBannerMap.put("picSize", "720");
        HttpClient.get(NetWorkConstant.HOME_BANNER_TOP,
                topBannerMap, new HttpResponseHandler() {
                    @Override
                    protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                        //解析产品信息数据
                        String s = responseBody;
                        s= s.replace("\\","");
                        // Same unwrapping as the sign-in responses: backslashes removed, then the
                        // first and last characters dropped.
                        s = s.substring(1,s.length()-1);
                        final Response result = JSON.parseObject(s, Response.class);
                        final String data = result.getData();
                        banners = com.alibaba.fastjson.JSON.parseArray(data, Banner.class);
                        topBannerImgs = new ArrayList<>();
                        topBannerUrls = new ArrayList<>();
                        // A null or empty banner list still reaches initTopBanner, with two empty
                        // lists.
                        if (banners!=null && banners.size()>0){
                            for (Banner banner : banners) {
                                topBannerUrls.add(banner.getUrl());
                                topBannerImgs.add(banner.getFilePath());
                            }
                        }
                        //向轮播图中添加图片
                        initTopBanner(topBannerImgs, topBannerUrls);
                    }
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Log.i("fail", e + "");
                    }
                });
    }
    /**
     * Sets up the grid as a two-column vertical staggered layout, with dividers and a scroll
     * listener that pages in more goods. It is called again on each tab switch.
     */
    private void initRecyclerview() {
        StaggeredGridLayoutManager mLayoutManager =
                new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(mLayoutManager);
        // Each call sets the list up anew, so the dividers and the scroll listener of an earlier
        // call go first.
        while (mRecyclerView.getItemDecorationCount() > 0) {
            mRecyclerView.removeItemDecorationAt(0);
        }
        mRecyclerView.clearOnScrollListeners();

        //mRecyclerView动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        //设置竖向分隔线和横向分隔线
        MyGridItemDecoration lineVertical = new MyGridItemDecoration(1);
        // Both dividers use the same opaque ARGB colour; the one built with 1 gets size 4 and the
        // one built with 0 gets size 2.
        lineVertical.setSize(4);
        lineVertical.setColor(0xffeff1f6);
        mRecyclerView.addItemDecoration(lineVertical);

        MyGridItemDecoration lineHorizontal = new MyGridItemDecoration(0);
        lineHorizontal.setSize(2);
        lineHorizontal.setColor(0xffeff1f6);
        mRecyclerView.addItemDecoration(lineHorizontal);

        //mRecyclerView滚动监听
        mRecyclerView.addOnScrollListener(new LoadDataScrollController(mLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreData();
            }
        });
    }
    /**
     * Example: after a tab switch size is 1, so the first load-more sends pageindex 2 and appends
     * those goods to mListData.
     */
    private void loadMoreData() {
            getData(item,++size,true);
    }
    /**
     * The two lists must be index-aligned: image i opens URL i.
     */
    private void initTopBanner(ArrayList<String> topBannerImgs, ArrayList<String> topBannerUrls) {
        mTopViewFlow.setAdapter(
                new ImagePagerAdapter(AppContext.mcontext, topBannerImgs, topBannerUrls)
                        .setInfiniteLoop(true));
        // Told the real image count, since the looping adapter presents far more positions than
        // there are images.
        mTopViewFlow.setmSideBuffer(topBannerImgs.size()); // 实际图片张数

        mTopFlowIndicator.setVisibility(View.VISIBLE);

        mTopViewFlow.setFlowIndicator(mTopFlowIndicator);
        mTopViewFlow.setTimeSpan(4500);
        // Starts deep inside the looped range so the user can also swipe backwards; with 3 images
        // the start position is 3000, and 3000 mod 3 = 0, the first image. With no images it is 0.
        mTopViewFlow.setSelection(topBannerImgs.size() * 1000); // 设置初始位置
        mTopViewFlow.startAutoFlowTimer(); // 启动自动播放
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
    @Override
    public void onClick(View view) {
        // The eight category cases differ only in the tab highlighted, the index stored and the
        // category id loaded. Each resets paging to page 1 and binds a new adapter over the same
        // mListData. initRecyclerview drops the old scroll listener, and getData with isLoad false
        // replaces the list once the response arrives.
        switch (view.getId()) {
            case R.id.ll_all:
                // Un-highlights the previous tab via dingwei before dingwei is overwritten;
                // without this two tabs would appear selected.
                arrayText.get(dingwei).setTextColor(getResources().getColor(R.color.tttt));
                arrayView.get(dingwei).setVisibility(View.INVISIBLE);
                text1.setTextColor(getResources().getColor(R.color.ttt));
                line1.setVisibility(View.VISIBLE);
                dingwei = 0 ;
                size = 1;
                item = AppConstant.EV_ID_1;
                // The old goods stay visible until the new page arrives, because the new adapter
                // shares mListData.
                mRecyclerViewAdapter = new EvRecyclerViewAdapter(this, mListData);
                mRecyclerView.setAdapter(mRecyclerViewAdapter);
                initRecyclerview();
                getData(AppConstant.EV_ID_1,size);
                break;
            case R.id.ll_costume_underwear:
                arrayText.get(dingwei).setTextColor(getResources().getColor(R.color.tttt));
                arrayView.get(dingwei).setVisibility(View.INVISIBLE);
                text2.setTextColor(getResources().getColor(R.color.ttt));
                line2.setVisibility(View.VISIBLE);
                dingwei = 1 ;
                item = AppConstant.EV_ID_2;
                size = 1;
                mRecyclerViewAdapter = new EvRecyclerViewAdapter(this, mListData);
                mRecyclerView.setAdapter(mRecyclerViewAdapter);
                initRecyclerview();
                getData(AppConstant.EV_ID_2,size);
                break;
            case R.id.ll_shoes_bag:
                arrayText.get(dingwei).setTextColor(getResources().getColor(R.color.tttt));
                arrayView.get(dingwei).setVisibility(View.INVISIBLE);
                text3.setTextColor(getResources().getColor(R.color.ttt));
                line3.setVisibility(View.VISIBLE);
                dingwei = 2 ;
                item = AppConstant.EV_ID_3;
                size = 1;
                mRecyclerViewAdapter = new EvRecyclerViewAdapter(this, mListData);
                mRecyclerView.setAdapter(mRecyclerViewAdapter);
                initRecyclerview();
                getData(AppConstant.EV_ID_3,size);
                break;
            case R.id.ll_beauty_makeup:
                arrayText.get(dingwei).setTextColor(getResources().getColor(R.color.tttt));
                arrayView.get(dingwei).setVisibility(View.INVISIBLE);
                text4.setTextColor(getResources().getColor(R.color.ttt));
                line4.setVisibility(View.VISIBLE);
                dingwei = 3 ;
                item = AppConstant.EV_ID_4;
                size = 1;
                mRecyclerViewAdapter = new EvRecyclerViewAdapter(this, mListData);
                mRecyclerView.setAdapter(mRecyclerViewAdapter);
                initRecyclerview();
                getData(AppConstant.EV_ID_4,size);
                break;
            case R.id.ll_living:
                arrayText.get(dingwei).setTextColor(getResources().getColor(R.color.tttt));
                arrayView.get(dingwei).setVisibility(View.INVISIBLE);
                text5.setTextColor(getResources().getColor(R.color.ttt));
                line5.setVisibility(View.VISIBLE);
                dingwei = 4 ;
                item = AppConstant.EV_ID_5;
                size = 1;
                mRecyclerViewAdapter = new EvRecyclerViewAdapter(this, mListData);
                mRecyclerView.setAdapter(mRecyclerViewAdapter);
                initRecyclerview();
                getData(AppConstant.EV_ID_5,size);
                break;
            case R.id.ll_numerical:
                arrayText.get(dingwei).setTextColor(getResources().getColor(R.color.tttt));
                arrayView.get(dingwei).setVisibility(View.INVISIBLE);
                text6.setTextColor(getResources().getColor(R.color.ttt));
                line6.setVisibility(View.VISIBLE);
                dingwei = 5 ;
                item = AppConstant.EV_ID_6;
                size = 1;
                mRecyclerViewAdapter = new EvRecyclerViewAdapter(this, mListData);
                mRecyclerView.setAdapter(mRecyclerViewAdapter);
                initRecyclerview();
                getData(AppConstant.EV_ID_6,size);
                break;
            case R.id.ll_mom:
                arrayText.get(dingwei).setTextColor(getResources().getColor(R.color.tttt));
                arrayView.get(dingwei).setVisibility(View.INVISIBLE);
                text7.setTextColor(getResources().getColor(R.color.ttt));
                line7.setVisibility(View.VISIBLE);
                dingwei = 6 ;
                item = AppConstant.EV_ID_7;
                size = 1;
                mRecyclerViewAdapter = new EvRecyclerViewAdapter(this, mListData);
                mRecyclerView.setAdapter(mRecyclerViewAdapter);
                initRecyclerview();
                getData(AppConstant.EV_ID_7,size);
                break;
            case R.id.ll_jewelry:
                arrayText.get(dingwei).setTextColor(getResources().getColor(R.color.tttt));
                arrayView.get(dingwei).setVisibility(View.INVISIBLE);
                text8.setTextColor(getResources().getColor(R.color.ttt));
                line8.setVisibility(View.VISIBLE);
                dingwei = 7 ;
                item = AppConstant.EV_ID_8;
                size = 1;
                mRecyclerViewAdapter = new EvRecyclerViewAdapter(this, mListData);
                mRecyclerView.setAdapter(mRecyclerViewAdapter);
                initRecyclerview();
                getData(AppConstant.EV_ID_8,size);
                break;
            case R.id.tv_buy_msg:
                 Intent intent = new Intent(this, ShopOrder.class);
                intent.putExtra("WwwType", "ev");
                startActivity(intent);

                break;
            case R.id.ll_qianjifeng:
                Intent intent1 = new Intent();
                intent1.putExtra("title","积分详情");
                // Passes the shown balance with "00" appended: a label of "12.0" is sent as
                // "12.000".
                intent1.putExtra("balance",tv_qianjifeng.getText().toString()+"00");
                intent1.setClass(getApplicationContext(), ConsumerActivity.class);
                startActivity(intent1);

                break;
            // Posts the sign-in request; only a status of "1" changes anything on screen.
            case R.id.bt_qiandao:
                FavorableBean favorableBean = new FavorableBean();
                favorableBean.setToken(token);
                favorableBean.setMemberCode(MemberCode);
                Gson gson = new Gson();
                String json = gson.toJson(favorableBean);
                HttpClient.postJson(NetWorkConstant.MemberSignIn ,json ,new HttpResponseHandler(){

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        String backlogJsonStr = content;
                        backlogJsonStr = backlogJsonStr.replace("\\",  "");
                        backlogJsonStr = backlogJsonStr.substring(1, backlogJsonStr.length()-1);

                        LoginResponseBean loginResponseBean = new LoginResponseBean();
                        loginResponseBean = com.alibaba.fastjson.JSON.parseObject(backlogJsonStr, LoginResponseBean.class);
                        if("1".equals(loginResponseBean.getStatus())){
                            // Status "1" with this exact data text means the daily limit was
                            // reached: only a toast is shown and the button stays enabled.
                            if(loginResponseBean.getData().equals("你已经达到今日签到上线的限制")) {
                                ToastUtil.showToast(loginResponseBean.getData());
                            }else {
                             bt_qiandao.setClickable(false);
                             bt_qiandao.setText("已签到");
                             // Example: balance 12.0 shows "13.0" and stores "13.0" under both
                             // "integral" and "consume"; the balance field itself is not updated.
                             tv_qianjifeng.setText(""+(balance+1));
                             float integral = balance + 1 ;
                             SharedPreferencesUtil.putString(IntegralActivity.this,"integral",String.valueOf(integral));
                                SharedPreferencesUtil.putString(IntegralActivity.this,"consume",String.valueOf(integral));
                                tv_qiandao.setText("今日已签到！");

                            }
                        }

                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        super.onFailure(request, e);
                        ToastUtil.showToast("请检查网络");

                    }
                });

                break;



        }
    }
    /**
     * Always loads the first page: with isLoad false the size argument is ignored when pageindex
     * is built.
     */
    private void getData(String cimid, int size) {
        getData(cimid, size, false);
    }
    /**
     * Requests one page of 10 goods of category cimid, newest-first by field 1, and either
     * replaces mListData (isLoad false) or appends to it (isLoad true). It then refreshes
     * whichever adapter mRecyclerViewAdapter holds when the response arrives.
     */
    public void getData(String cimid, int size, final boolean isLoad) {

        final Map<String, String> relatedMap = new HashMap<>();
        relatedMap.put("title", "");
        relatedMap.put("picsize", "240");//图片大小
        relatedMap.put("classid", cimid);//种类id
        // Example: getData(id, 3, true) sends pageindex "3", while getData(id, 3, false) sends
        // "1".
        relatedMap.put("pageindex", isLoad ? size + "" : 1 + "");//顺序页码
        relatedMap.put("pagesize", "10");//每页条数
        relatedMap.put("orderbyfield", "1");//排序字段
        relatedMap.put("orderbytype", "desc");//排列顺序
        relatedMap.put("mallType","ev");
        HttpClient.get(NetWorkConstant.USER_LIKE, relatedMap,
                new HttpResponseHandler() {
                    @Override
                    protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                        String s = responseBody;
                        //解析产品信息数据
                        s= s.replace("\\","");
                        s = s.substring(1,s.length()-1);
                        final Response result = JSON.parseObject(s, Response.class);
                        String data = result.getData();
                        List<GoodsCategoryBean> tempData = com.alibaba.fastjson.JSON.parseArray(data, GoodsCategoryBean.class);
                        // A first-page load clears the list first, so goods from the previous
                        // category don't mix with the new ones.
                        if (!isLoad){
                            //新数据清除原有数据
                            mListData.clear();
                            for (int i = 0; i <tempData.size() ; i++) {
                                mListData.add(tempData.get(i));
                            }
                        }else{
                            for (int i = 0; i <tempData.size() ; i++) {
                                mListData.add(tempData.get(i));
                            }
                        }

                        // Run after either branch, so the grid shows the replaced or extended
                        // list.
                        mRecyclerViewAdapter.notifyDataSetChanged();

                    }
                    // A failed request leaves mListData and the grid unchanged.
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }
                });
    }



}
