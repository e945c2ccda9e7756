/*
 * Runs a mall home screen with a top image banner, a two-column product grid, the member's level
 * and ticket balance, and a popup for picking a join level and paying for it. onCreate reads token
 * and MemberCode from shared preferences and requests the bindable level list. initView then wires
 * the views and requests member info, and initData loads the banner and the first page of
 * products. Category tabs reset the page counter `size` and the class id `item`, which
 * loadMoreData reuses to fetch later pages into the shared mListData. Each server reply is
 * unescaped by stripping backslashes and the outer pair of characters before it is parsed.
 */
package com.calnevan.alliance.activity.pokemon;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calnevan.alliance.R;
import com.calnevan.alliance.View.CircleTransform;
import com.calnevan.alliance.View.LoadDataScrollController;
import com.calnevan.alliance.View.bannerview.MyIndicator;
import com.calnevan.alliance.View.bannerview.ViewFlow;
import com.calnevan.alliance.activity.ev.MineBean;
import com.calnevan.alliance.activity.mine.ConsumerActivity;
import com.calnevan.alliance.activity.mine.EpRechargeActivity;
import com.calnevan.alliance.activity.mine.LoginActivity;
import com.calnevan.alliance.activity.order.ShopOrder;
import com.calnevan.alliance.adapter.ImagePagerAdapter;
import com.calnevan.alliance.adapter.pokemon.MyRecyclerViewAdapter;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.AppConstant;
import com.calnevan.alliance.model.Banner;
import com.calnevan.alliance.model.FavorableBean;
import com.calnevan.alliance.model.GetBaseInfoBean;
import com.calnevan.alliance.model.GetBeanInfo;
import com.calnevan.alliance.model.GetInfoResponseBean;
import com.calnevan.alliance.model.GoodsCategoryBean;
import com.calnevan.alliance.model.LevellInfoBean;
import com.calnevan.alliance.model.LoginResponseBean;
import com.calnevan.alliance.model.Response;
import com.calnevan.alliance.utils.ActivityUtils;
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
 * One onClick handles every registered view, both on the page and inside the level popup, by
 * switching on the view id; onItemClick is declared but does nothing.
 */
public class PokemonActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private GridView mPokemonCategory;
    private ViewFlow mTopViewFlow;
    private MyIndicator mTopFlowIndicator;
    private TextView tvAll, tvTea, tvFood, tvAppliance, tvHot,tvNew;
    private View viewAll, viewTea, viewFood, viewAppliance, viewHot, viewNew;
    /**
     * Query parameters for the banner request; only picSize is ever put into it.
     */
    private Map<String, String> topBannerMap = new HashMap<>();
    private ArrayList<String> topBannerImgs;
    private ArrayList<String> topBannerUrls;
    private List<Banner> banners = new ArrayList<>();
    /**
     * Query parameters reused by every getData call; each call overwrites all eight keys, so no
     * value from an earlier call survives.
     */
    private Map<String, String> relatedMap = new HashMap<>();
    private List<GoodsCategoryBean> goodsBean = new ArrayList<>();
    /**
     * Backing list of the product grid; a first-page reply clears it and a load-more reply appends
     * to it.
     */
    private List<GoodsCategoryBean> mListData = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private MyRecyclerViewAdapter adapter;
    private int state = 0;
    /**
     * Class id of the selected tab; loadMoreData reads it so later pages come from the same
     * category.
     */
    String item = AppConstant.POKEMON_CLASS_ID_ALL;
    /**
     * Number of the last page requested; each tab switch sets it to 1 and loadMoreData
     * pre-increments it.
     */
    int size = 1;
    ImageView topButton;
    private LinearLayout ll_pokemon_tv_fee;
    private TextView pokemon_tv_fee;
    private TextView pokemon_tv_vip_member;

    /**
     * Popup created anew by each showPopuWindows call; the cancel and pay branches dismiss
     * whichever one was created last.
     */
    private PopupWindow window;
    private LinearLayout invis;
    private ListView lv;
    private RelativeLayout jinpan;
    private RelativeLayout zhuanshi;
    private RelativeLayout huangguan;
    private RelativeLayout zhongxin;
    private RelativeLayout tongpai;
    private TextView t1;
    private TextView t2;
    private TextView t3;
    private TextView t4;
    private TextView p1;
    private TextView p2;
    private TextView p3;
    private TextView p4;
    private ImageView noselect;
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;
    private ImageView tv1;
    private ImageView tv2;
    private ImageView tv3;
    private ImageView tv4;
    private ImageView tv1b;
    private ImageView tv2b;
    private ImageView tv3b;
    private ImageView tv4b;
    private Button pay;
    private ImageView cancle;
    private TextView jine;
    private TextView zengsong;
    /**
     * Level codes and ticket texts below are filled by showPopuWindows from the matching entry of
     * `list` and read when a popup row is clicked.
     */
    private String jinpairezhu;
    private String zhuangshiruzhu;
    private String huangguangruzhu;
    private String zhongxinruzhu;
    private TextView tongpainame;
    private TextView tongpaijiage;
    private Button tb;
    private ImageView selecttongpai;
    private String[] strs;
    private String jinpaizeng;
    private String zhuanshizeng;
    private String huangguangzeng;
    private String zhongxinzeng;
    private String tongpairuzhu;
    private String tongpaizeng;
    private ImageView zhuanshiselect;
    Double totalPrice;
    private MineBean mMineBean;
    private GetBeanInfo mGetBeanInfo;
    /**
     * Level code of the last clicked popup row, passed to PokeActivity on pay.
     */
    private String MemberLevelCode;
    ImageView pokemon_user_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView runs, so it comes first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pokemon_home);

        // token must be set before initView, because getSingleData, which initView calls, reads
        // the token field.
        token = SharedPreferencesUtil.getString(this, "token");
        MemberCode = SharedPreferencesUtil.getString(this, "MemberCode");
        getBindMemberLevelInfo(token, MemberCode);

        // initView must precede initData, since initData sets the adapter on mRecyclerView, which
        // initView looks up.
        initView();
        initData();
    }

    /**
     * Sets up the banner and the grid and requests page 1 of every category; the adapter must
     * exist before the request, because the reply handler calls notifyDataSetChanged on it.
     */
    private void initData() {
        httpGetTopBanner();
        adapter = new MyRecyclerViewAdapter(this, mListData);
        mRecyclerView.setAdapter(adapter);
        setRecyclerView();
        getData(AppConstant.POKEMON_CLASS_ID_ALL, 1);
    }
    /**
     * Plays the fadein animation once on the floating goTop image.
     */
    public void showButton(){
        Animation animation= AnimationUtils.loadAnimation(this, R.anim.fadein);
        topButton.startAnimation(animation);
    }
    /**
     * Looks up the page views and registers click handlers; a tab row, the back row, the order
     * link, the upgrade button and the fee row all route into onClick.
     */
    private void initView() {
        pokemon_tv_fee = (TextView) findViewById(R.id.pokemon_tv_fee);
        pokemon_tv_vip_member = (TextView) findViewById(R.id.pokemon_tv_vip_member);
        pokemon_user_icon= (ImageView) findViewById(R.id.pokemon_user_icon);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ll_pokemon_tv_fee = (LinearLayout) findViewById(R.id.ll_pokemon_tv_fee);
        ll_pokemon_tv_fee.setOnClickListener(this);
        topButton = (ImageView) findViewById(R.id.goTop);
        // Requests member info only after the level, fee and avatar views are found, because the
        // reply handler writes into them.
        getSingleData();
        showButton();
        // Tapping this image opens the cart screen for the "jm" mall type.
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(PokemonActivity.this, PokemonShopCarActivity.class);
                intent.putExtra("WwwType","jm");
                startActivity(intent);

            }
        });

        findViewById(R.id.ll_goback).setOnClickListener(this);
        findViewById(R.id.tv_buy_msg).setOnClickListener(this);
        findViewById(R.id.pokemon_btn_vip_up).setOnClickListener(this);
        mTopViewFlow = (ViewFlow) findViewById(R.id.pokemon_viewflow_top);
        mTopFlowIndicator = (MyIndicator) findViewById(R.id.pokemon_indicator_top);

        tvAll = (TextView) findViewById(R.id.pokemon_tv_all);
        tvTea = (TextView) findViewById(R.id.pokemon_tv_tea);
        tvFood = (TextView) findViewById(R.id.pokemon_tv_food);
        tvAppliance = (TextView) findViewById(R.id.pokemon_tv_appliance);
        tvHot = (TextView) findViewById(R.id.pokemon_tv_hot);
        tvNew= (TextView) findViewById(R.id.pokemon_tv_new);
        viewAll = findViewById(R.id.introduce_all);
        viewTea = findViewById(R.id.introduce_tea);
        viewFood = findViewById(R.id.introduce_food);
        viewAppliance = findViewById(R.id.introduce_appliance);
        viewHot = findViewById(R.id.introduce_hot);
        viewNew= findViewById(R.id.introduce_new);

        findViewById(R.id.pokemon_ll_all).setOnClickListener(this);
        findViewById(R.id.pokemon_ll_tea).setOnClickListener(this);
        findViewById(R.id.pokemon_ll_food).setOnClickListener(this);
        findViewById(R.id.pokemon_ll_appliance).setOnClickListener(this);
        findViewById(R.id.pokemon_ll_hot).setOnClickListener(this);
        findViewById(R.id.pokemon_ll_new).setOnClickListener(this);

    }

    /**
     * Posts token and member code as JSON to fetch the levels the member can join. A status "1"
     * reply is cached raw under "LevellInfo" and becomes `list`; any other status loads the last
     * cached copy and warns that the levels may be out of date.
     */
    private void getBindMemberLevelInfo(String token, String MemberCode) {

        FavorableBean favorableBean = new FavorableBean();
        favorableBean.setToken(token);
        favorableBean.setMemberCode(MemberCode);
        Gson gson = new Gson();
        String json = gson.toJson(favorableBean);

        HttpClient.postJson(NetWorkConstant.BindMemberLevelMoney, json, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                String backlogJsonStr = content;
                // Unescaping: a body such as "{\"s\":1}", wrapped in quotes, loses its
                // backslashes, and substring(1, length-1) drops the outer quotes, leaving {"s":1}.
                // A body shorter than two characters makes substring throw.
                String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);

                Response response = JSON.parseObject(backlogJsonStr, Response.class);
                // A reply whose msg is 非法访问 takes this branch and leaves `list` as it was.
                if ("非法访问".equals(response.getMsg())) {
                    Intent intent = new Intent();
                    intent.setClass(PokemonActivity.this, LoginActivity.class);
                } else {
                    LevellInfoBean levellInfoBean = new LevellInfoBean();
                    Gson gson = new Gson();
                    levellInfoBean = gson.fromJson(backlogJsonStr, LevellInfoBean.class);
                    if ("1".equals(levellInfoBean.getStatus())) {
                        // Caching the raw JSON lets a later failed reply still fill the popup.
                        SharedPreferencesUtil.putString(PokemonActivity.this, "LevellInfo", backlogJsonStr);
                        list = levellInfoBean.getData();
                    } else {
                        String levellInfo = SharedPreferencesUtil.getString(PokemonActivity.this, "LevellInfo");
                        levellInfoBean = gson.fromJson(levellInfo, LevellInfoBean.class);
                        // Nothing cached yet (null) leaves no levels, and the popup says so.
                        list = levellInfoBean == null ? null : levellInfoBean.getData();
                        ToastUtil.showToast("当前会员登录时间已过期，入驻级别可能不准！");
                    }
                }
            }
        });

    }

    /**
     * Two-column vertical staggered grid, rebuilt by each setRecyclerView; the scroll controller
     * below is given the same instance.
     */
    StaggeredGridLayoutManager mLayoutManager;

    private void setRecyclerView() {
        // A tab switch sets the list up again: the last setup's decorations and listener go first.
        while (mRecyclerView.getItemDecorationCount() > 0) {
            mRecyclerView.removeItemDecorationAt(0);
        }
        mRecyclerView.clearOnScrollListeners();
        // Two spans, so products sit in pairs per row.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Adds two MyGridItemDecoration instances, one per orientation constant, sized 4 and 2 in
        // the same colour.
        MyGridItemDecoration lineVertical = new MyGridItemDecoration(RecyclerView.VERTICAL);
        lineVertical.setSize(4);
        lineVertical.setColor(0xffeff1f6);
        mRecyclerView.addItemDecoration(lineVertical);
        MyGridItemDecoration lineHorizontal = new MyGridItemDecoration(RecyclerView.HORIZONTAL);
        lineHorizontal.setSize(2);
        lineHorizontal.setColor(0xffeff1f6);
        mRecyclerView.addItemDecoration(lineHorizontal);

        // When the scroll controller calls onLoadMore, the next page of the current tab is
        // requested, whatever page number it passes.
        mRecyclerView.addOnScrollListener(new LoadDataScrollController(mLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreData();
            }
        });
    }

    /**
     * Loads the first page: with isLoad false, the size argument is ignored and pageindex is sent
     * as "1".
     */
    private void getData(String classId, int size) {
        getData(classId, size, false);
    }

    /**
     * Pre-increment: after a tab switch size is 1, so the first call asks for page 2, the next for
     * page 3.
     */
    private void loadMoreData() {
        getData(item, ++size, true);
    }


    /**
     * Requests one page of ten products for classId, sorted by field 1 descending, in the "jm"
     * mall. Example: after a tab switch and one load-more, pageindex is 2, so the reply holds
     * items 11 to 20 and is appended after the first ten.
     */
    public void getData(String classId, int size, final boolean isLoad) {
        relatedMap.put("title", "");
        relatedMap.put("picsize", "240");
        relatedMap.put("classid", classId);
        relatedMap.put("pageindex", isLoad ? "" + size : "1");
        relatedMap.put("pagesize", "10");
        relatedMap.put("orderbyfield", "1");
        relatedMap.put("orderbytype", "desc");
        relatedMap.put("mallType", "jm");

        HttpClient.get(NetWorkConstant.USER_LIKE,
                relatedMap, new HttpResponseHandler() {
                    @Override
                    protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                        String s = responseBody.replace("\\", "");
                        Response result = JSON.parseObject(s.substring(1, s.length() - 1), Response.class);
                        String data = result.getData();
                        goodsBean = JSON.parseArray(data, GoodsCategoryBean.class);
                        // A first page replaces the grid, so the previous tab's items go only when
                        // this reply arrives; a later page keeps them.
                        if (!isLoad) {
                            mListData.clear();
                        }
                        mListData.addAll(goodsBean);
                        adapter.notifyDataSetChanged();
                    }

                    // A failed request leaves the grid and size as they are.
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }
                });
    }

    /**
     * Fetches the top banner at picture size 480 and turns the reply into two parallel lists, so
     * index i of the image list and of the URL list describe the same banner.
     */
    private void httpGetTopBanner() {
        topBannerMap.put("picSize", "480");
        HttpClient.get(NetWorkConstant.HOME_BANNER_TOP, topBannerMap, new HttpResponseHandler() {
            @Override
            protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                String s = responseBody.replace("\\", "");
                Response result = JSON.parseObject(s.substring(1, s.length() - 1), Response.class);
                String data = result.getData();
                banners = JSON.parseArray(data, Banner.class);

                topBannerImgs = new ArrayList<>();
                topBannerUrls = new ArrayList<>();
                // A null or empty banner list still reaches initTopBanner, with both lists empty.
                if (banners != null && banners.size() > 0) {
                    for (Banner banner : banners) {
                        topBannerUrls.add(banner.getUrl());
                        topBannerImgs.add(banner.getFilePath());
                    }
                }

                initTopBanner(topBannerImgs, topBannerUrls);
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }
    /**
     * Binds the image and URL lists to a looping ViewFlow, links the indicator, and starts
     * auto-scrolling every 4500 ms.
     */
    private void initTopBanner(ArrayList<String> topBannerImgs, ArrayList<String> topBannerUrls) {

        mTopViewFlow.setAdapter(new ImagePagerAdapter(this, topBannerImgs,
                topBannerUrls).setInfiniteLoop(true));
        mTopViewFlow.setmSideBuffer(topBannerImgs.size()); // 实际图片张数，
        mTopFlowIndicator.setVisibility(View.VISIBLE);
        mTopViewFlow.setFlowIndicator(mTopFlowIndicator);
        mTopViewFlow.setTimeSpan(4500);
        // The start position is the image count times 1000; three images give position 3000.
        mTopViewFlow.setSelection(topBannerImgs.size() * 1000); // 设置初始位置
        mTopViewFlow.startAutoFlowTimer(); // 启动自动播放
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * Refreshes level, ticket balance and avatar each time the screen returns to the front. On
     * first start this follows the same request already made from initView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getSingleData();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the level popup: it inflates layout abc into a full-screen, focusable PopupWindow with
     * a translucent black backdrop, centred on the upgrade button's window. It then fills a row
     * for each level name found in `list`. A fresh view is inflated on each call, so no row
     * selection carries over from the last opening.
     */
    private void showPopuWindows() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.abc, null);
        jinpan = (RelativeLayout) view.findViewById(R.id.jinpai);
        zhuanshi = (RelativeLayout) view.findViewById(R.id.zhuanshi);
        huangguan = (RelativeLayout) view.findViewById(R.id.huangguang);
        zhongxin = (RelativeLayout) view.findViewById(R.id.zhongxin);
        window = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // 设置popupwindow焦点
        window.setFocusable(true);

        //设置popuwindow背景
        ColorDrawable dw=new ColorDrawable(0xb0000000);
        // In 0xb0000000 the alpha byte is 0xb0, 176 of 255, so the page shows dimly behind the
        // popup.
        window.setBackgroundDrawable(dw);

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置popupwindow的位置
        window.showAtLocation((View) findViewById(R.id.pokemon_btn_vip_up),
                Gravity.CENTER, 0, 0);
        // Rebinds the row and text fields to the new popup view and registers the click handlers;
        // the rows looked up just above are looked up again there.
        initView(view);

        // `list` starts as an empty list, so before the level reply arrives the loop below runs
        // zero times; null comes only when a failed reply finds no cached copy.
        if (list == null) {
            View nowmember = view.findViewById(R.id.nomember_info);
            nowmember.setVisibility(View.VISIBLE);
        } else {
            // Each known level name fills its row's title, its price as getSum plus 元, its level
            // code and its ticket text. An entry with another name is skipped, a later entry with
            // the same name overwrites the earlier one, and rows for names not found keep the
            // layout's own state.
            for (int i = 0; i < list.size(); i++) {
                LevellInfoBean.DataBean info = list.get(i);
                if ("金牌供货商".equals(info.getMemberLevelName())) {
                    jinpan.setVisibility(View.VISIBLE);
                    t1.setText(info.getMemberLevelName());
                    jinpairezhu = info.getMemberLevelCode();
                    p1.setText(info.getSum() + "元");
                    jinpaizeng = info.getJoinSendGoodsTicket();
                } else if ("钻石供货商".equals(info.getMemberLevelName())) {
                    zhuanshi.setVisibility(View.VISIBLE);
                    t2.setText(info.getMemberLevelName());
                    p2.setText(info.getSum() + "元");
                    zhuangshiruzhu = info.getMemberLevelCode();
                    zhuanshizeng = info.getJoinSendGoodsTicket();
                } else if ("皇冠供货商".equals(info.getMemberLevelName())) {
                    huangguan.setVisibility(View.VISIBLE);
                    t3.setText(info.getMemberLevelName());
                    p3.setText(info.getSum() + "元");
                    huangguangruzhu = info.getMemberLevelCode();
                    huangguangzeng = info.getJoinSendGoodsTicket();
                } else if ("中心供货商".equals(info.getMemberLevelName())) {
                    zhongxin.setVisibility(View.VISIBLE);
                    t4.setText(info.getMemberLevelName());
                    zhongxinruzhu = info.getMemberLevelCode();
                    p4.setText(info.getSum() + "元");
                    zhongxinzeng = info.getJoinSendGoodsTicket();
                } else if ("铜牌供货商".equals(info.getMemberLevelName())) {
                    tongpai.setVisibility(View.VISIBLE);
                    tongpainame.setText(info.getMemberLevelName());
                    tongpairuzhu = info.getMemberLevelCode();
                    tongpaijiage.setText(info.getSum() + "元");
                    tongpaizeng = info.getJoinSendGoodsTicket();
                }
            }
        }
    }

    /**
     * Level entries shown by the popup; replaced by each level reply.
     */
    List<LevellInfoBean.DataBean> list = new ArrayList<>();
    /**
     * Holds the latest member-info reply; replaced by each getSingleData response.
     */
    private GetInfoResponseBean getInfoResponseBean = new GetInfoResponseBean();
    String token;
    String MemberCode;

    /**
     * Binds the popup's views and makes this activity the click handler for its five level rows,
     * cancel and pay. Ids and field names cross: iv1 to iv4 take ids t1 to t4, tv1 to tv4 take ids
     * iv1 to iv4, and zhuanshiselect takes tongpaiselect, so match by id when editing.
     */
    private void initView(View view) {

        jinpan = (RelativeLayout) view.findViewById(R.id.jinpai);
        jinpan.setOnClickListener(this);
        zhuanshi = (RelativeLayout) view.findViewById(R.id.zhuanshi);
        zhuanshi.setOnClickListener(this);
        huangguan = (RelativeLayout) view.findViewById(R.id.huangguang);
        huangguan.setOnClickListener(this);
        zhongxin = (RelativeLayout) view.findViewById(R.id.zhongxin);
        zhongxin.setOnClickListener(this);
        tongpai = (RelativeLayout) view.findViewById(R.id.tongpai);
        tongpai.setOnClickListener(this);
        tongpainame = (TextView) view.findViewById(R.id.tongpainame);
        tongpaijiage = (TextView) view.findViewById(R.id.tongpaijiage);
        noselect = (ImageView) view.findViewById(R.id.noselect);
        selecttongpai = (ImageView) view.findViewById(R.id.selecetongpai);
        iv1 = (ImageView) view.findViewById(R.id.t1);
        iv2 = (ImageView) view.findViewById(R.id.t2);
        iv3 = (ImageView) view.findViewById(R.id.t3);
        iv4 = (ImageView) view.findViewById(R.id.t4);
        zhuanshiselect = (ImageView) view.findViewById(R.id.tongpaiselect);
        tv1 = (ImageView) view.findViewById(R.id.iv1);
        tv1b = (ImageView) view.findViewById(R.id.iv1b);
        tv2 = (ImageView) view.findViewById(R.id.iv2);
        tv2b = (ImageView) view.findViewById(R.id.iv2b);
        tv3 = (ImageView) view.findViewById(R.id.iv3);
        tv3b = (ImageView) view.findViewById(R.id.iv3b);
        tv4 = (ImageView) view.findViewById(R.id.iv4);
        tv4b = (ImageView) view.findViewById(R.id.iv4b);
        cancle = (ImageView) view.findViewById(R.id.cancle);


        cancle.setOnClickListener(this);
        t1 = (TextView) view.findViewById(R.id.tv1);
        t2 = (TextView) view.findViewById(R.id.tv2);
        t3 = (TextView) view.findViewById(R.id.tv3);
        t4 = (TextView) view.findViewById(R.id.tv4);
        p1 = (TextView) view.findViewById(R.id.p1);
        p2 = (TextView) view.findViewById(R.id.p2);
        p3 = (TextView) view.findViewById(R.id.p3);
        p4 = (TextView) view.findViewById(R.id.p4);
        jine = (TextView) view.findViewById(R.id.jine);
        pay = (Button) view.findViewById(R.id.pay);
        pay.setOnClickListener(this);
        zengsong= (TextView) view.findViewById(R.id.zengsong);
    }


    /**
     * Puts the tongpai row back to unselected: its two marks are hidden, noselect is shown, and
     * the name colour tt and background aa are restored.
     */
    private void visable5(View view) {
        zhuanshiselect.setVisibility(View.INVISIBLE);
        noselect.setVisibility(View.VISIBLE);
        selecttongpai.setVisibility(View.INVISIBLE);
        tongpainame.setTextColor(getResources().getColor(R.color.tt));
        tongpai.setBackgroundResource(R.drawable.aa);
    }

    /**
     * Puts the zhongxin row back to unselected, using the same pattern as the other reset methods.
     */
    private void visable4(View view) {
        iv4.setVisibility(View.INVISIBLE);
        tv4.setVisibility(View.VISIBLE);
        tv4b.setVisibility(View.INVISIBLE);
        t4.setTextColor(getResources().getColor(R.color.tt));
        zhongxin.setBackgroundResource(R.drawable.aa);

    }

    /**
     * Puts the huangguang row back to unselected.
     */
    private void visable3(View view) {
        iv3.setVisibility(view.INVISIBLE);
        tv3.setVisibility(view.VISIBLE);
        tv3b.setVisibility(view.INVISIBLE);
        t3.setTextColor(getResources().getColor(R.color.tt));
        huangguan.setBackgroundResource(R.drawable.aa);
    }

    /**
     * Puts the zhuanshi row back to unselected.
     */
    private void visable2(View view) {
        iv2.setVisibility(View.INVISIBLE);
        tv2.setVisibility(View.VISIBLE);
        tv2b.setVisibility(View.INVISIBLE);
        t2.setTextColor(getResources().getColor(R.color.tt));
        zhuanshi.setBackgroundResource(R.drawable.aa);
    }

    /**
     * Puts the jinpai row back to unselected.
     */
    private void visable1(View view) {
        iv1.setVisibility(View.INVISIBLE);
        tv1.setVisibility(View.VISIBLE);
        tv1b.setVisibility(View.INVISIBLE);
        t1.setTextColor(getResources().getColor(R.color.tt));
        jinpan.setBackgroundResource(R.drawable.aa);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Popup row clicks mark one level selected and reset the other four through the visable
     * methods, so at most one row looks selected. Each row click also copies that row's price into
     * jine and its ticket text into zengsong, and records the level code for pay.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancle:
                window.dismiss();
                break;
            // Selecting tongpai also shows zhuanshiselect, which each of the other row branches
            // hides again through visable5.
            case R.id.tongpai:
                noselect.setVisibility(View.INVISIBLE);
                selecttongpai.setVisibility(View.VISIBLE);
                zhuanshiselect.setVisibility(View.VISIBLE);
                tongpainame.setTextColor(getResources().getColor(R.color.select));
                tongpai.setBackgroundResource(R.drawable.pp);
                jine.setText(tongpaijiage.getText().toString());
                zengsong.setText(tongpaizeng);
                visable1(view);
                visable2(view);
                visable3(view);
                visable4(view);
                MemberLevelCode=tongpairuzhu;
                break;
            // Each reset method touches only its own row, so the order of these calls does not
            // matter.
            case R.id.jinpai:
                iv1.setVisibility(View.VISIBLE);
                tv1.setVisibility(View.INVISIBLE);
                tv1b.setVisibility(View.VISIBLE);
                t1.setTextColor(getResources().getColor(R.color.select));
                jinpan.setBackgroundResource(R.drawable.pp);
                visable2(view);
                visable3(view);
                visable4(view);
                visable5(view);
                jine.setText(p1.getText().toString());
                zengsong.setText(jinpaizeng);
                MemberLevelCode=jinpairezhu;
                break;
            case R.id.zhuanshi:
                iv2.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.INVISIBLE);
                tv2b.setVisibility(View.VISIBLE);
                t2.setTextColor(getResources().getColor(R.color.select));
                zhuanshi.setBackgroundResource(R.drawable.pp);
                visable1(view);
                visable3(view);
                visable4(view);
                visable5(view);
                jine.setText(p2.getText().toString());
                totalPrice = Double.valueOf(35000.0);
                zengsong.setText(zhuanshizeng);
                MemberLevelCode=zhuangshiruzhu;
                break;
            case R.id.huangguang:

                iv3.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.INVISIBLE);
                tv3b.setVisibility(View.VISIBLE);
                t3.setTextColor(getResources().getColor(R.color.select));
                huangguan.setBackgroundResource(R.drawable.pp);
                visable1(view);
                visable2(view);
                visable4(view);
                visable5(view);

                jine.setText(p3.getText().toString());
                zengsong.setText(huangguangzeng);
                MemberLevelCode=huangguangruzhu;
                break;
            case R.id.zhongxin:

                iv4.setVisibility(View.VISIBLE);
                tv4.setVisibility(View.INVISIBLE);
                tv4b.setVisibility(View.VISIBLE);
                t4.setTextColor(getResources().getColor(R.color.select));
                zhongxin.setBackgroundResource(R.drawable.pp);
                visable1(view);
                visable2(view);
                visable3(view);
                visable5(view);

                jine.setText(p4.getText().toString());
                zengsong.setText(zhongxinzeng);
                MemberLevelCode=zhongxinruzhu;
                break;
            // Pay treats a jine text of exactly "0.00" as no level chosen and keeps the popup
            // open; any other text is turned into an amount and compared with the cached balance.
            case R.id.pay:
                ToastUtil.showToast("入驻升级支付");
                if (jine.getText().toString().equals("0.00")) {
                    ToastUtil.showToast("请选择入驻级别");
                } else {
                    // The balance is the "money" string from shared preferences; text that
                    // Double.valueOf cannot parse throws NumberFormatException.
                    Double money = Double.valueOf(SharedPreferencesUtil.getString(this, "money"));
                    String jineMoney = jine.getText().toString();
                    // Drops the last two characters of jine: for "100.00元" this keeps "100.0",
                    // which parses to 100.0.
                    Double need = Double.valueOf(jineMoney.substring(0,jineMoney.length()-2));
                    // With enough balance, PokeActivity gets the level code, member code and
                    // token; otherwise the recharge dialog offers a top-up. The popup closes
                    // either way.
                    if (money>=need) {
                        Intent intent1 = new Intent(this, PokeActivity.class);
                        intent1.putExtra("MemberLevelCode",MemberLevelCode);
                        intent1.putExtra("MemberCode",MemberCode);
                        intent1.putExtra("token",token);
                        startActivity(intent1);
                    }else {
                        showEpRechargeDialog();
                    }
                    window.dismiss();
                }
                break;
            case R.id.ll_goback:
                onBackPressed();
                break;
            case R.id.tv_buy_msg:
                Intent intent = new Intent(this, ShopOrder.class);
                intent.putExtra("WwwType","jm");
                startActivity(intent);
                break;
            // Each tab branch repeats one pattern: colour its label orange and the rest black,
            // show only its own underline, reset paging, rebuild the grid setup and request page 1
            // of its class id.
            case R.id.pokemon_ll_all:
                tvAll.setTextColor(getResources().getColor(R.color.pokemon_bg_orange));
                tvTea.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                tvFood.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                tvAppliance.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                tvHot.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                tvNew.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                viewAll.setVisibility(View.VISIBLE);
                viewTea.setVisibility(View.INVISIBLE);
                viewFood.setVisibility(View.INVISIBLE);
                viewAppliance.setVisibility(View.INVISIBLE);
                viewHot.setVisibility(View.INVISIBLE);
                viewNew.setVisibility(View.INVISIBLE);
                // Resetting to 1 makes the next load-more request page 2 of the new category.
                size = 1;
                item = AppConstant.POKEMON_CLASS_ID_ALL;
                // The new adapter is built on the same mListData, so the old tab's items stay
                // visible until the page-1 reply clears them.
                adapter = new MyRecyclerViewAdapter(this, mListData);
                mRecyclerView.setAdapter(adapter);
                // setRecyclerView drops the old scroll listener, so load-more calls from the
                // previous tab stop.
                setRecyclerView();
                getData(AppConstant.POKEMON_CLASS_ID_ALL, size);
                break;
            case R.id.pokemon_ll_tea:
                tvAll.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                tvTea.setTextColor(getResources().getColor(R.color.pokemon_bg_orange));
                tvFood.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                tvAppliance.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                tvHot.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                tvNew.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                viewAll.setVisibility(View.INVISIBLE);
                viewTea.setVisibility(View.VISIBLE);
                viewFood.setVisibility(View.INVISIBLE);
                viewAppliance.setVisibility(View.INVISIBLE);
                viewHot.setVisibility(View.INVISIBLE);
                viewNew.setVisibility(View.INVISIBLE);
                size = 1;
                item = AppConstant.POKEMON_CLASS_ID_TEA;
                adapter = new MyRecyclerViewAdapter(this, mListData);
                mRecyclerView.setAdapter(adapter);
                setRecyclerView();
                getData(AppConstant.POKEMON_CLASS_ID_TEA, size);
                break;
            case R.id.pokemon_ll_food:
                tvAll.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                tvTea.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                tvFood.setTextColor(getResources().getColor(R.color.pokemon_bg_orange));
                tvAppliance.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                tvHot.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                tvNew.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                viewAll.setVisibility(View.INVISIBLE);
                viewTea.setVisibility(View.INVISIBLE);
                viewFood.setVisibility(View.VISIBLE);
                viewAppliance.setVisibility(View.INVISIBLE);
                viewHot.setVisibility(View.INVISIBLE);
                viewNew.setVisibility(View.INVISIBLE);
                size = 1;
                item = AppConstant.POKEMON_CLASS_ID_FOOD;
                adapter = new MyRecyclerViewAdapter(this, mListData);
                mRecyclerView.setAdapter(adapter);
                setRecyclerView();
                getData(AppConstant.POKEMON_CLASS_ID_FOOD, size);
                break;
            case R.id.pokemon_ll_appliance:
                tvAll.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                tvTea.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                tvFood.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                tvAppliance.setTextColor(getResources().getColor(R.color.pokemon_bg_orange));
                tvHot.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                tvNew.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                viewAll.setVisibility(View.INVISIBLE);
                viewTea.setVisibility(View.INVISIBLE);
                viewFood.setVisibility(View.INVISIBLE);
                viewAppliance.setVisibility(View.VISIBLE);
                viewHot.setVisibility(View.INVISIBLE);
                viewNew.setVisibility(View.INVISIBLE);
                size = 1;
                item = AppConstant.POKEMON_CLASS_ID_APPLIANCE;
                adapter = new MyRecyclerViewAdapter(this, mListData);
                mRecyclerView.setAdapter(adapter);
                setRecyclerView();
                getData(AppConstant.POKEMON_CLASS_ID_APPLIANCE, size);
                break;
            case R.id.pokemon_ll_hot:
                tvAll.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                tvTea.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                tvFood.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                tvAppliance.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                tvHot.setTextColor(getResources().getColor(R.color.pokemon_bg_orange));
                tvNew.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                viewAll.setVisibility(View.INVISIBLE);
                viewTea.setVisibility(View.INVISIBLE);
                viewFood.setVisibility(View.INVISIBLE);
                viewAppliance.setVisibility(View.INVISIBLE);
                viewHot.setVisibility(View.VISIBLE);
                viewNew.setVisibility(View.INVISIBLE);
                size = 1;
                item = AppConstant.POKEMON_CLASS_ID_HOT;
                adapter = new MyRecyclerViewAdapter(this, mListData);
                mRecyclerView.setAdapter(adapter);
                setRecyclerView();
                getData(AppConstant.POKEMON_CLASS_ID_HOT, size);
                break;
            case R.id.pokemon_ll_new:
                tvAll.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                tvTea.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                tvFood.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                tvAppliance.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                tvHot.setTextColor(getResources().getColor(R.color.pokemon_bg_black));
                tvNew.setTextColor(getResources().getColor(R.color.pokemon_bg_orange));
                viewAll.setVisibility(View.INVISIBLE);
                viewTea.setVisibility(View.INVISIBLE);
                viewFood.setVisibility(View.INVISIBLE);
                viewAppliance.setVisibility(View.INVISIBLE);
                viewHot.setVisibility(View.INVISIBLE);
                viewNew.setVisibility(View.VISIBLE);
                size = 1;
                item = AppConstant.POKEMON_CLASS_ID_NEW;
                adapter = new MyRecyclerViewAdapter(this, mListData);
                mRecyclerView.setAdapter(adapter);
                setRecyclerView();
                getData(AppConstant.POKEMON_CLASS_ID_NEW, size);
                break;
            // Opens the ticket detail screen with the shown balance plus "00" as text; a displayed
            // "12" is passed as "1200".
            case R.id.ll_pokemon_tv_fee:
                Intent intent2 = new Intent();
                intent2.putExtra("title", "购物券详情");
                intent2.putExtra("balance", pokemon_tv_fee.getText().toString() + "00");
                intent2.setClass(this, ConsumerActivity.class);
                startActivity(intent2);
                break;
            case R.id.pokemon_btn_vip_up:
                showPopuWindows();
                break;
        }
    }

    private GetBaseInfoBean getBaseInfoBean;
    /**
     * Posts the member code from application-context preferences and the token field to fetch
     * member info. A login failure opens the login screen and finishes this one; a status "1"
     * reply updates the level name, the ticket balance, its cached copy and the avatar.
     */
    public void getSingleData() {
        getBaseInfoBean = new GetBaseInfoBean();

        Gson gson = new Gson();
        getBaseInfoBean.setMemberCode(SharedPreferencesUtil.getString(getApplicationContext(), "MemberCode"));
        getBaseInfoBean.setToken(token);
        String json = gson.toJson(getBaseInfoBean);
        HttpClient.postJson(NetWorkConstant.getBaseInfo, json, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                String backlogJsonStr = content;
                String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);

                LoginResponseBean loginResponseBean = new LoginResponseBean();
                Gson gson = new Gson();
                getInfoResponseBean = gson.fromJson(backlogJsonStr, GetInfoResponseBean.class);
                // The test asks whether 非法访问 contains msg, so a msg equal to that text or to any
                // run of its characters counts as a failed login; a null msg throws.
                if ("非法访问".contains(getInfoResponseBean.getMsg())) {
                    ToastUtil.showToast("登录失效，请重新登录！");
                    Intent intent = new Intent();
                    intent.setClass(PokemonActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    if (getInfoResponseBean.getStatus().equals("1")) {
                        pokemon_tv_vip_member.setText(getInfoResponseBean.getData().getLevelName());
                        pokemon_tv_fee.setText(getInfoResponseBean.getData().getGoodsTicket());
                        // Caches the ticket balance under "goodsTicket" so other screens can read
                        // it without a new request.
                        SharedPreferencesUtil.putString(PokemonActivity.this, "goodsTicket", getInfoResponseBean.getData().getGoodsTicket());
                        // With no photo URL the avatar shows the default portrait; either way
                        // Glide crops it to a circle.
                        if (getInfoResponseBean.getData().getPhoto() == null) {
                            Glide.with(getApplicationContext()).load(R.drawable.h_portrait).transform(new CircleTransform(getApplicationContext())).into(pokemon_user_icon);
                        } else {
                            Glide.with(getApplicationContext()).load(getInfoResponseBean.getData().getPhoto()).transform(new CircleTransform(getApplicationContext())).into(pokemon_user_icon);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
            }
        });
    }

    /**
     * Shows a small confirm dialog that reuses the clear_history_alert layout with the text 余额不足.
     * Cancel only closes it; confirm closes it, opens the recharge screen and finishes this
     * activity.
     */
    public void showEpRechargeDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.clear_history_alert);

        // Copies the window's current attributes first, so only width and height change to wrap
        // the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // ColorDrawable(0) is fully transparent, so only the layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        TextView textView = (TextView) dialog.findViewById(R.id.textView5);
        textView.setText("余额不足！");
        dialog.show();

        // The buttons are found after show(), which is fine here because setContentView has
        // already inflated them.
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_action);
        Button confirmButton = (Button) dialog.findViewById(R.id.confirm_action);
        confirmButton.setText("Ep充值");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivityUtils.startWithoutFinish(PokemonActivity.this, EpRechargeActivity.class);
                PokemonActivity.this.finish();
            }
        });
    }
}
