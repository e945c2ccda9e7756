/*
 * Shows one product in a three-page ViewPager (introduction, details, comments), keeps the tab
 * indicators in step with the pager, and offers share, customer service, shop, favorite,
 * add-to-cart and buy-now actions. Add-to-cart and buy-now both fetch the product's option price
 * rows: a single row is posted to the cart at once, while several rows open a popup where the user
 * picks an option and a count within its stock. Buy-now first lists the cart and deletes any rows
 * for this product before adding it again, then opens order confirmation with the count and a
 * total price. Login state is read from shared preferences on create and on every resume, and a
 * null token sends the user to login. Each server reply is unwrapped by removing backslashes and
 * its first and last character before JSON parsing, and action buttons stay unclickable while
 * their request is pending.
 */
package com.calnevan.alliance.activity.goods;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.mine.CustomerServiceActivity;
import com.calnevan.alliance.activity.mine.LoginActivity;
import com.calnevan.alliance.activity.order.AffirmOrder;
import com.calnevan.alliance.adapter.BeanAdpater;
import com.calnevan.alliance.adapter.MsgPushAdapter;
import com.calnevan.alliance.fragment.goods.ProductCommentView;
import com.calnevan.alliance.fragment.goods.ProductDetailsView;
import com.calnevan.alliance.fragment.goods.ProductIntroduceView;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.AddCarBean;
import com.calnevan.alliance.model.CommentBean;
import com.calnevan.alliance.model.MsgBean;
import com.calnevan.alliance.model.ProductPriceBean;
import com.calnevan.alliance.model.Response;
import com.calnevan.alliance.model.UserFavorite;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品大图详情界面
 *
 */
public class GoodsDetailActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Cart rows collected by getShopCar; rebuilt from scratch on every reply that is not the
     * empty-cart message.
     */
    List<CartItem> dataList;
    /**
     * viewpager控件
     */
    private ViewPager mVp;

    /**
     * 产品详情内的listView界面
     */
    private ListView lvSysMsg;
    /**
     * Plus and minus buttons, option label and confirm button of the option popup; they are bound
     * only when showPopwindoe inflates the popup, so they are null until the first popup.
     */
    private TextView jiahao;
    private TextView jianhao;
    private TextView colorfenlei;
    private Button sure;


    /**
     * Price text in the popup; httpAdd2Car reads it back with Double.valueOf, so it must always
     * hold a plain number such as "12.50".
     */
    private TextView money;
    private TextView tv_color;
    private TextView tv_size;
    private ImageView iv_photo;
    private BeanAdpater mBeanAdpater;
    private ImageView cancle;
    private EditText much;
    private ListView lv_select;
    private TextView tv_goods_pop_price_name;
    /**
     * Option texts and count captured from the popup when the confirm button is pressed.
     */
    private String color;
    private String size;
    private String count;
    private TextView tv_addtocar;
    private TextView tv_details_shop;
    /**
     * Query map for the notice request, held as a field; httpGetFilePath puts the same two keys
     * each time, so repeated calls overwrite instead of adding.
     */
    private Map<String, String> map = new HashMap<>();


    /**
     * Mall code from the intent, with "zg" rewritten to "www"; sent as WwwType in the cart
     * requests and in the buy-now bundle.
     */
    private String mallType;

    /**
     * 产品介绍界面
     */
    private View mIntroduceView;
    private MsgPushAdapter mAdapter;

    /**
     * 产品详情界面
     */
    private View mDetailsView;
    /**
     * Action tags carried from a click through the price lookup into httpAdd2Car, where
     * ACTION_BUYNOW alone leads on to order confirmation.
     */
    private final String ACTION_ADD2CAR = "add2car";
    private final String ACTION_BUYNOW = "buynow";

    /**
     * 产品评论界面
     */
    private View mCommentView;
    /**
     * Login token from preferences; null means not logged in, and every action that needs an
     * account checks it first.
     */
    private String token;
    private String memberCode;
    private boolean isMember;
    /**
     * Set to 1 when the option popup is first shown and never reset; guards the sure.setClickable
     * calls, because sure is null until the popup has been inflated.
     */
    private int popupShown = 0;
    private TextView buynow;
    /**
     * Set by upData from the cart-select reply, and set to true by a buy-now click.
     */
    private boolean IsUpdata;

    /**
     * 自定义的产品适配器
     */
    private ProductAdapter mProductAdapter;
    /**
     * Filled by the ProductAdapter constructor; the order introduce, details, comment matches the
     * page indices 0, 1 and 2 used in onClick and onPageSelected.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Id of the view last clicked in onClick.
     */
    private int mCurrentItemId;
    /**
     * number is the count handled by the plus and minus buttons; index is the stock of the option
     * picked in the popup, 0 until a row is picked.
     */
    private int number = 1;
    private int index = 0;
    boolean Mark ;
    /**
     * Becomes 1 once a popup row is picked; checkNumber uses it to choose between resetting the
     * count to 1 and clamping it to the stock.
     */
    private int optionPicked = 0;
    /**
     * Guard against re-entry: checkNumber calls setText, which runs the watcher again, so the flag
     * is cleared while it works and set again at the end.
     */
    public boolean ifChanged = true;
    /**
     * Count parsed from the quantity field while checkNumber validates it.
     */
    private int mBuyCount;

    /**
     * The option popup; once created it is never cleared, so httpAdd2Car treats non-null as "the
     * popup was used" when it picks the price source.
     */
    private PopupWindow window;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent must carry a "mallType" extra, because equals is called on it directly; "zg"
        // becomes "www" so later request bodies use that code.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        mallType = getIntent().getStringExtra("mallType");
        if (mallType.equals("zg")) {
            mallType = "www";
        }
        /**
         * 详情的初始化
         */
        initMemberData();
        // Builds the views and starts the notice request; initMemberData runs first so upData sees
        // the stored token.
        initView();
    }

    private void initMemberData() {
        // Reads login state from preferences; when a token is present it posts the cart-select
        // request through upData.
        isMember = SharedPreferencesUtil.getBoolean(getApplicationContext(), "isMember", false);
        memberCode = SharedPreferencesUtil.getString(getApplicationContext(), "MemberCode");
        token = SharedPreferencesUtil.getString(getApplicationContext(), "token");
        // Runs from onCreate and from each onResume, so a login finished in LoginActivity takes
        // effect when the user comes back here.
        if (token != null) {
            //获取购物车状态
            if (token != null){
                upData();
            }

        }

    }

    private void initView() {
        // Reads the preference values again, wires the back button, the pager and the tabs, binds
        // the action buttons, sets the shop entry's visibility from the mall code and starts the
        // initial data request.
        isMember = SharedPreferencesUtil.getBoolean(getApplicationContext(), "isMember", false);
        memberCode = SharedPreferencesUtil.getString(getApplicationContext(), "MemberCode");
        token = SharedPreferencesUtil.getString(getApplicationContext(), "token");
        findViewById(R.id.ll_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mVp = (ViewPager) findViewById(R.id.vp);

        // The adapter's constructor appends the three page fragments to the fragments list before
        // the pager asks for them.
        mProductAdapter = new ProductAdapter(getSupportFragmentManager());
        mVp.setAdapter(mProductAdapter);

        findViewById(R.id.introduce_ll).setOnClickListener(this);
        findViewById(R.id.details_ll).setOnClickListener(this);
        findViewById(R.id.comment_ll).setOnClickListener(this);
        mIntroduceView = findViewById(R.id.introduce_view);
        mDetailsView = findViewById(R.id.details_view);
        mCommentView = findViewById(R.id.comment_tv);
        // Swiping pages calls onPageSelected, which moves the indicator the same way tab clicks
        // do.
        mVp.addOnPageChangeListener(this);
        //客服
        findViewById(R.id.tv_customer_service).setOnClickListener(this);
        //小商店
        tv_details_shop = (TextView) findViewById(R.id.tv_details_shop);
        findViewById(R.id.tv_details_shop).setOnClickListener(this);
        //收藏
        findViewById(R.id.tv_details_collection).setOnClickListener(this);
        //设置更多
        findViewById(R.id.more_iv).setOnClickListener(this);
        //加入到购物车
        tv_addtocar = (TextView) findViewById(R.id.tv_add2shopcar);
        tv_addtocar.setOnClickListener(this);
        //   立即购买

        buynow = (TextView) findViewById(R.id.tv_buynow);
        buynow.setOnClickListener(this);
        // The shop entry is shown only for the zg and www mall codes; "jm" and "ev" hide it, and
        // any other value leaves the visibility set by the layout.
        if ("zg".equals(mallType) || "www".equals(mallType)) {
            tv_details_shop.setVisibility(View.VISIBLE);
            mallType = "www";
        } else if ("jm".equals(mallType)) {
            tv_details_shop.setVisibility(View.GONE);

        } else if ("ev".equals(mallType)) {
            tv_details_shop.setVisibility(View.GONE);
        }

        initData();
    }

    /**
     * Returns the product id from the intent's "ID" extra, the same id every product request in
     * this activity sends.
     */
    public String getComid() {
        return getIntent().getStringExtra("ID");
    }

    @Override
    public void onClick(View v) {
        // Handles every click listener set in initView; the intent extras are taken up front for
        // the shop case.
        Intent intent = getIntent();
        final Bundle bundle = intent.getExtras();
        mCurrentItemId = v.getId();
        // All three indicators are hidden before the switch; each tab case then shows exactly one
        // and moves the pager to its page, and the other cases leave all three hidden.
        mIntroduceView.setVisibility(View.INVISIBLE);
        mDetailsView.setVisibility(View.INVISIBLE);
        mCommentView.setVisibility(View.INVISIBLE);
        switch (mCurrentItemId) {
            case R.id.details_ll:
                mDetailsView.setVisibility(View.VISIBLE);
                mVp.setCurrentItem(1);
                break;
            case R.id.introduce_ll:
                mIntroduceView.setVisibility(View.VISIBLE);
                mVp.setCurrentItem(0);
                break;
            case R.id.comment_ll:
                mCommentView.setVisibility(View.VISIBLE);
                mVp.setCurrentItem(2);
                break;
            case R.id.more_iv:
                goShare();
                break;
            case R.id.tv_customer_service:
                Intent serviceIntent = new Intent(getApplicationContext(), CustomerServiceActivity.class);
                startActivity(serviceIntent);
                break;
            case R.id.tv_details_shop:
                Intent shopIntent = new Intent(getApplicationContext(), ShopActivity.class);
                // The shop screen receives the seller from the "Saler" extra of this activity's
                // intent.
                shopIntent.putExtra("Saler", bundle.getString("Saler"));
                startActivity(shopIntent);
                break;
            case R.id.tv_details_collection:
                if (token != null) {
                    // Favorites need a login; without a token a toast is shown and LoginActivity
                    // opens.
                    httpAdd2Collection(getIntent().getStringExtra("ID"));
                } else {
                    ToastUtil.showToast("请先登录");
                    Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.tv_add2shopcar:
                // Add-to-cart is disabled until its request chain ends; it is enabled again in the
                // price-lookup failure handler, in httpAdd2Car or by the popup's cancel button.
                tv_addtocar.setClickable(false);
                if (token != null) {
                    //判断是不是控制价格
                        httpGetComOptionPriceList(getIntent().getStringExtra("ID"), ACTION_ADD2CAR);

                } else {
                    tv_addtocar.setClickable(true);
                    ToastUtil.showToast("请先登录");
                    Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.tv_buynow:
                // Buy-now is disabled the same way, and enabled again by the failure handlers, by
                // httpAdd2Car or by cancel.
                buynow.setClickable(false);
                if (token != null) {
                    // getShopCar also posts the cart list and fills dataList; the decision below
                    // relies only on the reply to the request started here.
                    getShopCar();
                    IsUpdata = true;
                    Map<String, String> map = new HashMap<>();
                    map.put("MemberCode", memberCode);
                    map.put("Token", token);
                    map.put("WwwType", mallType);
                    Gson gson = new Gson();
                    String json = gson.toJson(map);
                    HttpClient.postJson(NetWorkConstant.SHOPCAR_LIST, json, new HttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            super.onSuccess(statusCode, content);
                            String backlogJsonStr = content;
                            // The reply is JSON wrapped as a string. For example the body
                            // "{\"msg\":\"x\"}" loses its backslashes to become "{"msg":"x"}", and
                            // dropping the first and last character leaves {"msg":"x"}; any
                            // backslash inside a value is removed as well.
                            String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                            backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);

                            try {
                                JSONObject jsonObject = new JSONObject(backlogJsonStr);
                                // On the success message, every group in "data" holds a
                                // CartModelList whose rows are flattened into CartItem objects.
                                if ("成功".equals(jsonObject.getString("msg"))){
                                    JSONArray array = jsonObject.getJSONArray("data");
                                    cartItems = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        JSONArray jsonAarray = object.getJSONArray("CartModelList");
                                        for (int j = 0; j < jsonAarray.length(); j++) {
                                            JSONObject cartRow = jsonAarray.getJSONObject(j);
                                            // Count is read with optString, so a missing count
                                            // becomes an empty string, while a missing CartID or
                                            // Comid throws the JSONException caught below.
                                            cartItems.add(new CartItem(cartRow.getString("CartID"), cartRow.getString("Comid"), cartRow.optString("Count")));
                                        }
                                    }
                                    // Rows whose Comid equals this product's ID each get a delete
                                    // request. For example, with rows (c1, p9), (c2, p5), (c3, p9)
                                    // and ID p9, rows c1 and c3 are deleted and the product is
                                    // then added again.
                                    if (cartItems.size() != 0) {
                                        String comid = getIntent().getStringExtra("ID");
                                        List<String> matchedComids = new ArrayList<>();
                                        List<DeleteCartRequest> list = new ArrayList<>();
                                        for (int i = 0; i < cartItems.size(); i++) {
                                            String cartID = cartItems.get(i).getCartID();
                                            if (comid.equals(cartItems.get(i).getComid())) {
                                                matchedComids.add(cartItems.get(i).getComid());
                                                list.add(new DeleteCartRequest(cartID, memberCode, token));
                                            }
                                        }
                                        //判断当前商品是否存在
                                        if (matchedComids.contains(comid)) {
                                            //存在
                                            httpDeleteCarGoods(list);
                                        } else {
                                            //不存在
                                            httpGetComOptionPriceList(getIntent().getStringExtra("ID"), ACTION_BUYNOW);
                                        }
                                    }
                                }else
                                if ("没有商品".equals(jsonObject.getString("msg"))) {
                                    // An empty cart, reported by the "没有商品" message, goes straight
                                    // to the price lookup.
                                    httpGetComOptionPriceList(getIntent().getStringExtra("ID"), ACTION_BUYNOW);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();


                            }

                        }

                        @Override
                        public void onFailure(Request request, IOException e) {
                            super.onFailure(request, e);
                            // Network failure enables buy-now again so the user can retry.
                            buynow.setClickable(true);
                        }
                    });

                } else {
                    buynow.setClickable(true);
                    ToastUtil.showToast("请先登录");
                    Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(loginIntent);
                }

                break;
        }
    }


    private void httpGetComOptionPriceList(String comid, final String action) {
        // Fetches the option price rows for comid. Exactly one row adds the product directly with
        // count "1" and empty options; more than one opens the option popup; a null or empty list
        // starts nothing further from this handler.
        Map<String, String> comidId = new HashMap<>();
        comidId.put("comid", comid);
        HttpClient.get(NetWorkConstant.GET_PRODUCT_PRICE_LIST, comidId, new HttpResponseHandler() {
            @Override
            protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                // Same unwrapping as the cart replies: remove backslashes, then drop the outer
                // quote characters before parsing into Response.
                String s = responseBody.replace("\\", "");
                Response result = JSON.parseObject(s.substring(1,s.length()-1), Response.class);
                String data = result.getData();
                List<ProductPriceBean> productPriceBeens = JSON.parseArray(data, ProductPriceBean.class);
                if (productPriceBeens != null && productPriceBeens.size() > 0) {
                    if (productPriceBeens.size() == 1) {
                        //直接访问添加  控制价格的接口
                        httpAdd2Car(comid, memberCode, "1", "", "", token,action);
                    } else {
                        //弹出一个提示框,选择颜色数量
                        showPopwindoe(comid, productPriceBeens, action);
                    }
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // Both action buttons are enabled again, because either one may have started this
                // lookup.
                buynow.setClickable(true);
                tv_addtocar.setClickable(true);
            }
        });
    }


    private void showPopwindoe(final String comid, List<ProductPriceBean> beans, final String action) {
        // Each popup starts with count 1 and no stock, and marks popupShown so later handlers may
        // touch the sure button.
        number = 1;
        index = 0;
        popupShown = 1;
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_select, null);
        // The popup fills the screen and takes focus, so taps and the back key go to it instead of
        // the activity.
        window = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        // ARGB colour: black with alpha 0xb0 (176 of 255), which dims the screen behind the popup.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        // Resizes the popup when the keyboard opens for the quantity field, so the field stays
        // visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.showAtLocation((View) findViewById(R.id.tv_add2shopcar), Gravity.BOTTOM, 0, 0);
        //加载图片
        try {
            // cominId is read with Bundle.getInt, which returns 0 when the extra is absent;
            // initPhoto then writes price and image into money and iv_photo, which are assigned
            // further down in this method.
            int cominId = getIntent().getExtras().getInt("cominId");
            initPhoto(cominId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        //加载组件
        tv_goods_pop_price_name = (TextView) view.findViewById(R.id.tv_goods_pop_price_name);
        // The price label follows the raw intent mall code, not the normalized field, so "zg" and
        // "www" share one label.
        if ("zg".equals(getIntent().getStringExtra("mallType")) || "www".equals(getIntent().getStringExtra("mallType"))) {
            tv_goods_pop_price_name.setText("直供价格：");
        } else if ("jm".equals(getIntent().getStringExtra("mallType"))) {
            tv_goods_pop_price_name.setText("价格：");
        } else if ("ev".equals(getIntent().getStringExtra("mallType"))) {
            tv_goods_pop_price_name.setText("积分：");
        }
        money = (TextView) view.findViewById(R.id.money);
        tv_color = (TextView) view.findViewById(R.id.color);
        colorfenlei = (TextView) view.findViewById(R.id.color_fenlei);
        jiahao = (TextView) view.findViewById(R.id.jiahao);
        jianhao = (TextView) view.findViewById(R.id.jianhao);
        much = (EditText) view.findViewById(R.id.count);
        // Validates every edit of the quantity field; see checkNumber for the clamping rules.
        much.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips the nested calls that checkNumber's own setText triggers.
                if (ifChanged) {
                    checkNumber();
                }
            }

            // Rules: an empty field becomes 1, a value below 1 becomes 1, and a value above the
            // stock becomes 1 if no option was picked, otherwise the stock plus a toast. Example:
            // stock 5 after a pick and the user types 8, so mBuyCount becomes 5, the field shows
            // "5" and the toast appears.
            private void checkNumber() {
                ifChanged = false;
                String number = GoodsDetailActivity.this.much.getText().toString();
                if (!TextUtils.isEmpty(number)) {
                    mBuyCount = Integer.parseInt(number);
                    if (mBuyCount < 1) {
                        mBuyCount = 1;
                        GoodsDetailActivity.this.much.setText(mBuyCount + "");
                    }
                    // Before any pick index is 0, so any count above 0 lands here; with
                    // optionPicked 0, typing 3 resets the field to "1".
                    if (mBuyCount > index) {
                        if (optionPicked == 0) {
                            GoodsDetailActivity.this.much.setText("1");
                        } else {
                            mBuyCount = index;
                            GoodsDetailActivity.this.much.setText(mBuyCount + "");
                            ToastUtil.showToast("库存不足");
                        }
                    }
                    // Reached after a picked option with stock 0: typing 2 clamps mBuyCount to 0
                    // and shows "0", then this step sets "1".
                    if (mBuyCount == 0) {
                        GoodsDetailActivity.this.much.setText("1");
                    }
                } else {
                    GoodsDetailActivity.this.much.setText("1");
                }
                ifChanged = true;
            }
        });
        sure = (Button) view.findViewById(R.id.sure);
        cancle = (ImageView) view.findViewById(R.id.cancle);
        cancle.setClickable(true);
        tv_size = (TextView) view.findViewById(R.id.size);
        lv_select = (ListView) view.findViewById(R.id.lv_select);
        iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
        // The adapter lists the option rows; mCurrentTabIndex marks the row picked below.
        mBeanAdpater = new BeanAdpater();
        lv_select.setAdapter(mBeanAdpater);
        mBeanAdpater.setBean(beans);
        mBeanAdpater.notifyDataSetChanged();
        //加载内容
        lv_select.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Picking a row shows its two options, its price and its stock. The price is
                // formatted with Locale.US to two decimals, so 12.5 shows as "12.50" with a dot
                // that Double.valueOf in httpAdd2Car can parse.
                tv_color.setText(mBeanAdpater.getBean().get(position).getOption1());
                tv_size.setText(mBeanAdpater.getBean().get(position).getOption2());
                double priceValue = mBeanAdpater.getBean().get(position).getPrice();
                String price = String.format(Locale.US, "%.2f", priceValue);
                money.setText(price);
                // This row's stock becomes the upper bound used by checkNumber and the plus
                // button.
                index = mBeanAdpater.getBean().get(position).getStore();
                mBeanAdpater.mCurrentTabIndex = position;
                mBeanAdpater.notifyDataSetChanged();
                optionPicked = 1;
            }
        });
        // Increments while the count is at most the stock, so at stock 5 a press on 5 shows "6",
        // which the watcher clamps back to 5 with a toast. Before a pick the stock is 0: a count
        // of 1 stays unchanged and no toast is shown.
        jiahao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number = Integer.parseInt(much.getText().toString());
                if (number > index) {
                    if (index != 0) {
                        ToastUtil.showToast("库存不足");
                    }
                } else {
                    number++;
                    much.setText(String.valueOf(number));
                }
            }
        });
        // Cancel closes the popup and enables all three buttons, because confirm may have disabled
        // sure.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                tv_addtocar.setClickable(true);
                sure.setClickable(true);
                buynow.setClickable(true);

            }
        });
        // The count never drops below 1: presses at 1 do nothing.
        jianhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number = Integer.parseInt(much.getText().toString());
                if (number < 2) {
                } else {
                    number--;
                    much.setText(String.valueOf(number));
                }
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm is disabled until httpAdd2Car answers; the trimmed option texts and
                // count are sent with the action carried from the original click.
                sure.setClickable(false);
                color = tv_color.getText().toString().trim();
                size = tv_size.getText().toString().trim();
                count = much.getText().toString().trim();
                //加入购物车
                httpAdd2Car(comid, memberCode, count, color, size, token, action);
            }
        });

    }

    private void initPhoto(int id) {
        // Requests the product at picture size 800 with the raw intent mall code, then writes each
        // returned row's price and image into the popup; with several rows the last one remains on
        // screen.
        Map<String, String> comidId = new HashMap<>();
        comidId.put("comid", id + "");
        comidId.put("picsize", "800");
        comidId.put("mallType", getIntent().getStringExtra("mallType"));
        HttpClient.get(NetWorkConstant.getsingleproduct, comidId, new HttpResponseHandler() {
            @Override
            protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                super.handleSuccessMessage(statusCode, headers, responseBody);
                String s = responseBody.replace("\\", "");
                Response result = JSON.parseObject(s.substring(1,s.length()-1), Response.class);
                String data = result.getData();
                List<CommentBean> commentBeen = JSON.parseArray(data, CommentBean.class);
                if (commentBeen != null && commentBeen.size() > 0) {
                    for (CommentBean comment : commentBeen) {
                        // The price string is parsed and formatted to two decimals with Locale.US,
                        // so money keeps a dot decimal for the later total-price calculation.
                        double priceValue = Double.valueOf(comment.getPrice());
                        String price = String.format(Locale.US, "%.2f", priceValue);
                        money.setText(price);
                        Glide.with(getApplicationContext()).load(comment.getImageUrl()).into(iv_photo);
                    }
                }
            }
        });
    }


    /**
     * 添加到购物车
     *
     * @param comid
     */
    private void httpAdd2Car(String comid, String memberCode, String count, String option1, String option2, String token, final String action) {
        // The request body is the AddCarBean serialized by Gson; the single-option path passes
        // count "1" and empty option texts.
        AddCarBean addCarBean = new AddCarBean();
        addCarBean.setComid(comid);
        addCarBean.setMemberCode(memberCode);
        addCarBean.setCount(count);
        addCarBean.setOption1(option1);
        addCarBean.setOption2(option2);
        addCarBean.setToken(token);
        Gson gson = new Gson();
        String json = gson.toJson(addCarBean);
        HttpClient.postJson(NetWorkConstant.PRODUCT_ADDTOCAR, json, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                String backlogJsonStr = content;
                String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                Response response = JSON.parseObject(backlogJsonStr, Response.class);
                // Both msg and data of the reply are shown as toasts before the branches below.
                ToastUtil.showToast(response.getMsg());
                ToastUtil.showToast(response.getData());
                // The "非法访问" message is treated as an expired login: the user goes to
                // LoginActivity and the buttons are enabled again; sure only if a popup exists.
                if ("非法访问".equals(response.getMsg())) {
                    ToastUtil.showToast("请先登录");
                    Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(loginIntent);
                    tv_addtocar.setClickable(true);
                    if (popupShown == 1) {
                        sure.setClickable(true);
                    }
                    buynow.setClickable(true);

                } else if (response.getData().equals("添加成功")) {
                    //判断是哪一个键
                    if (window != null){
                        // On the "添加成功" data value the popup, if any, is closed; only
                        // ACTION_BUYNOW continues to AffirmOrder, while add-to-cart just enables
                        // the buttons again.
                        window.dismiss();
                    }

                    if (ACTION_BUYNOW.equals(action)) {
                        // A popup exists, so the total is the popup price times the count: money
                        // "12.50" and count "3" give 37.5.
                        if (window != null) {
                            //立即购买
                            //获取intent
                            Intent intent = getIntent();
                            final Bundle bundle = intent.getExtras();
                            Bundle buyNowBundle = new Bundle();
                            // Count is parsed from the count string; goods image, name, seller and
                            // cominId are copied from the extras of this activity's intent.
                            buyNowBundle.putInt("Count", Integer.valueOf(count));
                            buyNowBundle.putString("goodsImg", bundle.getString("goodsImg"));
                            buyNowBundle.putString("goodsNmae", bundle.getString("goodsNmae"));
                            String saler = bundle.getString("Saler");
                            buyNowBundle.putString("Saler", saler + "");
                            // totalCount is always 1, one line item for this product.
                            buyNowBundle.putInt("totalCount", 1);

                            buyNowBundle.putInt("cominId", bundle.getInt("cominId"));
                            buyNowBundle.putString("WwwType", mallType);
                            buyNowBundle.putDouble("totalPrice", Double.valueOf(money.getText().toString()) * Integer.valueOf(count));
                            Intent buyNowIntent = new Intent(GoodsDetailActivity.this, AffirmOrder.class);
                            buyNowIntent.putExtras(buyNowBundle);
                            startActivity(buyNowIntent);
                            sure.setClickable(true);
                            buynow.setClickable(true);
                            tv_addtocar.setClickable(true);
                        } else {
                            //立即购买
                            //获取intent
                            Intent intent = getIntent();
                            final Bundle bundle = intent.getExtras();
                            Bundle buyNowBundle = new Bundle();
                            buyNowBundle.putInt("Count", Integer.valueOf(count));
                            buyNowBundle.putString("goodsImg", bundle.getString("goodsImg"));
                            buyNowBundle.putString("goodsNmae", bundle.getString("goodsNmae"));
                            String saler = bundle.getString("Saler");
                            buyNowBundle.putString("Saler", saler + "");
                            buyNowBundle.putInt("totalCount", 1);
                            buyNowBundle.putString("WwwType", mallType);
                            buyNowBundle.putInt("cominId", bundle.getInt("cominId"));
                            // With no popup, the total comes from the intent's "totalPrice" extra
                            // times the count; for example 20.0 and "1" give 20.0, and getDouble
                            // returns 0.0 when the extra is absent.
                            buyNowBundle.putDouble("totalPrice", bundle.getDouble("totalPrice") * Integer.valueOf(count));
                            Intent buyNowIntent = new Intent(GoodsDetailActivity.this, AffirmOrder.class);
                            buyNowIntent.putExtras(buyNowBundle);
                            buynow.setClickable(true);
                            tv_addtocar.setClickable(true);
                            startActivity(buyNowIntent);
                        }


                    }

                    // Both buttons are enabled again after any successful add, whichever action
                    // started it.
                    tv_addtocar.setClickable(true);
                    buynow.setClickable(true);
                } else {
                    // Any other reply shows msg once more and enables the buttons again so the
                    // user can retry.
                    ToastUtil.showToast(response.getMsg());
                    tv_addtocar.setClickable(true);
                    if (popupShown == 1) {
                        sure.setClickable(true);
                    }
                    buynow.setClickable(true);

                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                // Network failure enables every button the chain may have disabled; sure only once
                // the popup exists.
                buynow.setClickable(true);
                tv_addtocar.setClickable(true);
                if (popupShown == 1) {
                    sure.setClickable(true);
                }
            }
        });
    }

    /**
     * 收藏商品
     *
     * @param id
     */
    private void httpAdd2Collection(String id) {
        // Posts a favorite for the product; the token is read again from preferences rather than
        // taken from the field.
        UserFavorite userFavorite = new UserFavorite();
        userFavorite.setMemberCode(memberCode);
        userFavorite.setToken(SharedPreferencesUtil.getString(getApplicationContext(), "token"));
        userFavorite.setComid(id);
        Gson gson = new Gson();
        String json = gson.toJson(userFavorite);
        HttpClient.postJson(NetWorkConstant.PRODUCT_ADDFAVORITE, json, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                String backlogJsonStr = content;
                String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                Response response = JSON.parseObject(backlogJsonStr, Response.class);
                ToastUtil.showToast(response.getMsg());
                // The same "非法访问" reply as in httpAdd2Car sends the user to login; any other
                // message is only shown as a toast.
                if ("非法访问".equals(response.getMsg())) {
                    ToastUtil.showToast("请先登录");
                    Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(loginIntent);

                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page indices match the fragment order in the adapter: 0 introduce, 1 details, 2
        // comments.
        mIntroduceView.setVisibility(View.INVISIBLE);
        mDetailsView.setVisibility(View.INVISIBLE);
        mCommentView.setVisibility(View.INVISIBLE);
        switch (position) {
            case 0:
                mIntroduceView.setVisibility(View.VISIBLE);
                break;
            case 1:
                mDetailsView.setVisibility(View.VISIBLE);
                break;
            case 2:
                mCommentView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initData() {
        // The only initial data load is the notice request.
        httpGetFilePath();
    }


    /**
     * 获取公告
     */
    private void httpGetFilePath() {
        /*
       pageindex	当前页码
       pagesize	每页显示数量
        **/
        map.put("pageindex", "1");
        // Asks for page 1 with 6 notices per page.
        map.put("pagesize", "6");
        HttpClient.get(NetWorkConstant.MSG_PUSH, map, new HttpResponseHandler() {
            @Override
            protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                String s = responseBody.replace("\\", "");
                Response result = JSON.parseObject(s.substring(1,s.length()-1), Response.class);
                String data = result.getData();
                List<MsgBean> msgBean = JSON.parseArray(data, MsgBean.class);
                // The parsed notices are held in a new MsgPushAdapter stored in mAdapter.
                mAdapter = new MsgPushAdapter(getApplicationContext(), msgBean);
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    public void getShopCar() {
        // Posts the same cart-list request that the buy-now click sends, and rebuilds dataList
        // from the reply.
        Map<String, String> map = new HashMap<>();
        map.put("MemberCode", memberCode);
        map.put("Token", token);
        map.put("WwwType", mallType);
        Gson gson = new Gson();
        String json = gson.toJson(map);
        HttpClient.postJson(NetWorkConstant.SHOPCAR_LIST, json, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                String backlogJsonStr = content;
                String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                try {
                    JSONObject jsonObject = new JSONObject(backlogJsonStr);
                    if ("没有商品".equals(jsonObject.getString("msg"))) {
                        // Mark is set to true for both the empty-cart reply and the filled one.
                        Mark = true;
                    } else {
                        Mark = true;
                        JSONArray array = jsonObject.getJSONArray("data");
                        dataList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            JSONArray jsonAarray = object.getJSONArray("CartModelList");
                            for (int j = 0; j < jsonAarray.length(); j++) {
                                JSONObject cartRow = jsonAarray.getJSONObject(j);
                                dataList.add(new CartItem(cartRow.getString("CartID"), cartRow.getString("Comid"), cartRow.optString("Count")));
                            }
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure or a network failure enables buy-now again.
                    buynow.setClickable(true);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                buynow.setClickable(true);
            }
        });

    }

    /**
     * Cart rows parsed by the buy-now click handler; it replaces the list on every success reply.
     */
    List<CartItem> cartItems;


    private void httpDeleteCarGoods(List<DeleteCartRequest> list) {
        // Posts the delete requests as a JSON array of objects with CartID, MemberCode and Token.
        // When msg equals "成功" it runs the price lookup again with ACTION_BUYNOW, so the product
        // is added back with the newly chosen count; any other msg ends the chain here.
        Gson gson_shopCar = new Gson();
        String toJson = gson_shopCar.toJson(list);
        HttpClient.postJson(NetWorkConstant.DelToCart, toJson, new HttpResponseHandler() {
            @Override
            public void handleSuccessMessage(int statusCode, Headers headers, String content) {
                super.onSuccess(statusCode, headers, content);
                String backlogJsonStr = content;
                String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);

                try {
                    JSONObject jsonObject = new JSONObject(backlogJsonStr);
                    // optString returns an empty string when "msg" is missing, so the equals check
                    // below cannot throw.
                    String msg = jsonObject.optString("msg");
                    if (msg.equals("成功")) {
                        //删除后重新获取价格选项并加入购物车
                        httpGetComOptionPriceList(getIntent().getStringExtra("ID"), ACTION_BUYNOW);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Gson writes the field names CartID, MemberCode and Token as the JSON keys of the delete
     * request, so renaming a field changes the request the server receives.
     */
    class DeleteCartRequest {
        String CartID;
        String MemberCode;
        String Token;

        public String getCartID() {
            return CartID;
        }

        public void setCartID(String cartID) {
            CartID = cartID;
        }

        public String getMemberCode() {
            return MemberCode;
        }

        public void setMemberCode(String memberCode) {
            MemberCode = memberCode;
        }

        public String getToken() {
            return Token;
        }

        public void setToken(String token) {
            Token = token;
        }

        public DeleteCartRequest(String cartID, String memberCode, String token) {
            CartID = cartID;
            MemberCode = memberCode;
            Token = token;
        }

        DeleteCartRequest() {

        }

    }

    /**
     * One cart row parsed from a CartModelList entry; only CartID and Comid are read by the
     * buy-now logic.
     */
    class CartItem {
        String Comid;
        String CartID;
        String Count;

        CartItem() {

        }

        public CartItem(String cartID, String comid, String count) {
            CartID = cartID;
            Comid = comid;
            Count = count;
        }

        @Override
        public String toString() {
            return "GoodsDetailActivity{" +
                    "Comid='" + Comid + '\'' +
                    ", CartID='" + CartID + '\'' +
                    ", Count='" + Count + '\'' +
                    '}';
        }

        public String getCartID() {
            return CartID;
        }

        public void setCartID(String cartID) {
            CartID = cartID;
        }

        public String getComid() {
            return Comid;
        }

        public void setComid(String comid) {
            Comid = comid;
        }

        public String getCount() {
            return Count;
        }

        public void setCount(String count) {
            Count = count;
        }
    }

    private void upData() {
        // Reads the mall code from the intent again and rewrites "zg" to "www", then posts the
        // cart-select request with SelectRow "-1"; IsUpdata is true only when the data field
        // equals "操作成功".
        mallType = getIntent().getStringExtra("mallType");
        if (mallType.equals("zg")) {
            mallType = "www";
        }
        Map<String, String> map = new HashMap<>();
        map.put("MemberCode", memberCode);
        map.put("Token", token);
        map.put("WwwType", mallType);
        map.put("SelectRow", "-1");
        Gson gson_shopCar = new Gson();
        String toJson = gson_shopCar.toJson(map);
        HttpClient.postJson(NetWorkConstant.IsCheckedAllCart, toJson, new HttpResponseHandler() {
            @Override
            public void handleSuccessMessage(int statusCode, Headers headers, String content) {
                super.onSuccess(statusCode, headers, content);
                String backlogJsonStr = content;
                String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                try {
                    JSONObject jsonObject = new JSONObject(backlogJsonStr);
                    String data = jsonObject.getString("data");
                    if (data.equals("操作成功")) {
                        IsUpdata = true;


                    } else {
                        IsUpdata = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }



    public class ProductAdapter extends FragmentPagerAdapter {
        /**
         * Each construction appends three new fragments to the outer fragments list, so the pager
         * depends on the adapter being built only once, in initView.
         */
        public ProductAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(new ProductIntroduceView());
            fragments.add(new ProductDetailsView());
            fragments.add(new ProductCommentView());
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * 分享
     */
    public  void goShare() {
        // Shares the product detail address, built as PRODUCT_DETAIL_VIEW plus the product ID, as
        // plain text through the system chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String msg = NetWorkConstant.PRODUCT_DETAIL_VIEW+getIntent().getStringExtra("ID");
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        startActivity(Intent.createChooser(intent, "选择分享到"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads login state on every resume, so on first launch initMemberData runs twice, once
        // from onCreate and once here, and each run posts upData when a token exists.
        initMemberData();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }
}
