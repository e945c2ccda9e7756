/*
 * Runs an order confirmation screen: it reads the goods, total, seller and mall type from the
 * launching intent, lists the goods through AffirmAdapter, and posts requests for the carriage
 * fee, the member's consignee address and the coupon amount. initData fills the shared fields
 * (MemberCode, Token, totalPrice, list, goodInfos) that every request reads, so onCreate runs it
 * before initView, and initView ends by calling GetCarriage. GetConsignee supplies addid, and the
 * coupon dialog (opened from the adapter's isSelect callback) supplies isVouchers and addToken;
 * submit sends all of them to AddOrder. A reply holding a 20-character order number then opens a
 * pay screen chosen by mall type. Each reply is unwrapped by stripping backslashes and its first
 * and last characters before it is parsed as JSON.
 */
package com.calnevan.alliance.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.MainActivity;
import com.calnevan.alliance.activity.ev.EvOrderPayActivity;
import com.calnevan.alliance.activity.mine.AddressActivty;
import com.calnevan.alliance.activity.pokemon.PokeMonOrderPayActivity;
import com.calnevan.alliance.activity.pokemon.PokemonShopCarActivity;
import com.calnevan.alliance.adapter.AffirmAdapter;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.AffirmBean;
import com.calnevan.alliance.model.AffirmOrderBean;
import com.calnevan.alliance.model.CarriageList;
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
 * Registers itself with AffirmAdapter in initData, so the adapter reaches isSelect through
 * CheckInterface.
 */
public class AffirmOrder extends Activity implements View.OnClickListener, AffirmAdapter.CheckInterface {
    private int Count, goodsID;
    private String goodsImg, goodsNmae, Mark, IsShelves;
    private Double totalPriceBundle, goodsPeric;
    TextView Sum;
    ImageView Iv_pic;
    TextView tv_Allprice, tv_courier, tv_Address, tv_Name, tv_goodsNum, tv_Mobile, tv_pay_Allprice, tv_affirm_address, tv_address_null, tv_source_name;
    TextView my_switch;
    ListView mListView;
    ImageView iv_address, iv_address_img;
    Bundle bundle;
    String name, phone, address;
    private String WwwType;
    private TextView tv_raff;
    CheckBox iv_footer_img;
    private EditText et_EP;
    private String isVouchers;
    /**
     * Reused by every submit tap; each tap overwrites the same keys before the map is serialised.
     */
    private Map<String, String> addOrderMap = new HashMap<>();
    private AffirmAdapter affirmAdapter;
    LinearLayout ll_name;
    /**
     * Body of the GetCarriage request, rebuilt on each initData call from either the single
     * product or the Carriagelist extra.
     */
    private ArrayList<CarriageList> list = null;
    private ArrayList<AffirmBean> affirmBeen = null;
    /**
     * Rows shown by the adapter; filled only while empty, so the repeated initData calls from
     * onResume, GetCarriage and GetConsignee add no duplicate rows.
     */
    private List<AffirmOrderBean> goodInfos = new ArrayList<>();
    /**
     * Integer part of the coupon balance, set in isSelect and OrderConfirm and used as a cap in
     * the dialog.
     */
    int couponsNum;
    /**
     * Whole-number "data" from the GetUseToken reply in showCustomMessage; the dialog adds it to
     * both the coupon cap and the price ceiling.
     */
    int getCoupons;
    private String MemberCode = null;
    private String Token = null;
    private String Saler = null;
    private String totalPrice;
    private int totalCount;
    /**
     * Carriage fee as an int from optInt; it is added to every total.
     */
    private int carriage;
    View view_footer;
    private String comNumber, OrderNo, comid;
    /**
     * AddressID of the last address GetConsignee receives, sent as "addid" on submit.
     */
    private String addid = null;

    /**
     * Stays "0" until the coupon dialog's GetUseToken reply sets it; submit sends it as
     * "addToken".
     */
    private String addToken = "0";
    private String selectUseToken = "0";
    /**
     * Set by OrderConfirm from the balance of the current mall type; isSelect and
     * showCustomMessage declare locals of the same name that hide it.
     */
    Double DoubleCoupons = null;
    private int getCouponsNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_affirm2);
        initData();
        String OrderClassCode = getIntent().getExtras().getString("WwwType");
        if ("zg".equals(OrderClassCode)||"www".equals(OrderClassCode)) {
            showCustomMessage();
        }
        initView();
    }

    private void refresh(){
        onCreate(null);
    }
    private void initSetData() {
        initData();
        Intent intent = getIntent();
        bundle = intent.getBundleExtra("bundle");
        if (bundle == null) {
            bundle = this.getIntent().getExtras();
        }
        //判断订单类型
        WwwType = bundle.getString("WwwType");
        if (WwwType.equals("www") && !"zg".equals(WwwType)) {
            for (int i = 0; i < mListView.getChildCount(); i++) {
                LinearLayout linearLayout = (LinearLayout) mListView.getChildAt(i).findViewById(R.id.ll);
                linearLayout.setVisibility(View.GONE);
                affirmAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * When the intent carries a nested "bundle" extra, the order fields come from it and name,
     * phone and address come from the intent's own extras; otherwise the intent's extras act as
     * the bundle and no address is read.
     */
    private void initData() {
        MemberCode = SharedPreferencesUtil.getString(this, "MemberCode");
        Token = SharedPreferencesUtil.getString(this, "token");
        //接收一个意图
        Intent intent = getIntent();
        //获取意图中的Bundle
        bundle = intent.getBundleExtra("bundle");
        //接收意图中的参数
        if (bundle == null) {
            bundle = this.getIntent().getExtras();
        } else {
            name = intent.getStringExtra("name");
            phone = intent.getStringExtra("phone");
            address = intent.getStringExtra("address");
        }
        Saler = bundle.getString("Saler");
        Count = bundle.getInt("Count");
        goodsID = bundle.getInt("cominId");
        goodsImg = bundle.getString("goodsImg");
        goodsNmae = bundle.getString("goodsNmae");
        totalPriceBundle = bundle.getDouble("totalPrice");
        WwwType = bundle.getString("WwwType");
        // Parsed back and sent to the server, so it keeps the "." whatever the device locale; so does
        // tv_pay_Allprice, which submit parses back.
        totalPrice = String.format(Locale.US,"%.2f", totalPriceBundle);
        goodsPeric = bundle.getDouble("goodsPeric");
        totalCount = bundle.getInt("totalCount");
        Mark = bundle.getString("mark");
        IsShelves = bundle.getString("IsShelves");
        // A null mark means a single product, so the carriage list gets one entry of goodsID and
        // Count as strings; for example goodsID 12 and Count 3 give CarriageList("12", "3").
        if (Mark == null) {
            list = new ArrayList<CarriageList>();
            list.add(new CarriageList("" + goodsID, "" + Count));
        } else {
            list = new ArrayList<CarriageList>();
            // The Carriagelist extra replaces the empty list built on the previous line.
            list = bundle.getParcelableArrayList("Carriagelist");
        }

        //从购物车跳转过来的订单信息，从商品详情跳转过来没有值
        affirmBeen = bundle.getParcelableArrayList("goodsList");
        // A fresh adapter is built on every call, over the same goodInfos list and the current
        // WwwType.
        affirmAdapter = new AffirmAdapter(AffirmOrder.this, goodInfos, WwwType);
        affirmAdapter.setCheckInterface(AffirmOrder.this);
        if (Mark == null) {
            // The first call, in onCreate, fills goodInfos while mListView is still unassigned.
            // Later calls find rows already there and attach the adapter instead; the call made by
            // GetCarriage from initView is the one that first sets the list's adapter.
            if (goodInfos.size() < 1) {
                //封装商品详情页面过来的数据，并放入集合中
                AffirmOrderBean aob = new AffirmOrderBean();
                aob.setGoodsImg(goodsImg);
                aob.setCount(Count);
                aob.setGoodsNmae(goodsNmae);
                // The single row shows the order total formatted with two decimals, not
                // goodsPeric.
                aob.setGoodsPeric("" + totalPrice);
                goodInfos.add(aob);
            } else {
                mListView.setAdapter(affirmAdapter);
            }
        } else {
            if (goodInfos.size() < 1) {
                //封装购物车页面过来的数据，并往集合中添加数据
                for (AffirmBean affirmBean : affirmBeen) {
                    AffirmOrderBean aob = new AffirmOrderBean();
                    aob.setGoodsImg(affirmBean.getGoodsImg());
                    aob.setCount(affirmBean.getCount());
                    aob.setGoodsNmae(affirmBean.getGoodsNmae());
                    aob.setGoodsPeric("" + affirmBean.getGoodsPeric());
                    goodInfos.add(aob);
                }
            } else {
                mListView.setAdapter(affirmAdapter);
            }
        }
    }

    /**
     * Adds the view as a footer only if the list has none yet; a null view is ignored.
     */
    public void addView(ListView listView, View view) {
        if (listView.getFooterViewsCount() == 0) {
            if (view != null) {
                listView.addFooterView(view);
            }
        }
    }

    /**
     * Binds the header views and fills the address fields only when initData read a name. It
     * builds the footer views, then requests the carriage fee.
     */
    private void initView() {
        findViewById(R.id.btn_main_back).setOnClickListener(this);
        findViewById(R.id.iv_affirm_address).setOnClickListener(this);
        ll_name = (LinearLayout) findViewById(R.id.linearLayout3);
        tv_affirm_address = (TextView) findViewById(R.id.tv_affirm_address);
        iv_address_img = (ImageView) findViewById(R.id.iv_address_img);
        tv_address_null = (TextView) findViewById(R.id.tv_address_null);
        tv_pay_Allprice = (TextView) findViewById(R.id.tv_pay_Allprice);
        tv_source_name = (TextView) findViewById(R.id.tv_source_name);
        tv_source_name.setText(Saler);
        tv_raff = (TextView) findViewById(R.id.tv_affirm);
        tv_raff.setOnClickListener(this);
        tv_Name = (TextView) findViewById(R.id.tv_name);
        tv_Address = (TextView) findViewById(R.id.tv_affirm_address);
        tv_Mobile = (TextView) findViewById(R.id.tv_Mobile);
        if (name != null) {
            tv_Name.setText(name);
            tv_Address.setText(address);
            tv_Mobile.setText(phone);
        }
        mListView = (ListView) findViewById(R.id.lv_affirm);
        view_footer = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.affiem_order_footer, null, false);

        tv_Allprice = (TextView) view_footer.findViewById(R.id.tv_footer_Allprice);
        tv_Allprice.setText(totalPrice);
        tv_courier = (TextView) view_footer.findViewById(R.id.tv_footer_courier);
        tv_goodsNum = (TextView) view_footer.findViewById(R.id.tv_footer_itemsNum);
        iv_footer_img = (CheckBox) view_footer.findViewById(R.id.my_footer_switch);
        // The balance stored under "Token" is read once here, and the switch listener keeps using
        // that snapshot.
        final double couponsNum = Double.valueOf(SharedPreferencesUtil.getString(this, "Token"));
        iv_footer_img.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the switch with a zero or negative balance only shows a toast, and the
                // box stays checked. The setChecked(false) in the other branch sets the same state
                // again, so CompoundButton fires no further change and no loop starts.
                if (isChecked) {
                    if (couponsNum <= 0) {
                        ToastUtil.showToast("亲，没有优惠劵可以使用哦");
                    }
                } else {
                    iv_footer_img.setChecked(false);
                }
            }
        });
        // GetCarriage runs initData again, which attaches the adapter to mListView before the
        // notify below.
        GetCarriage();
        affirmAdapter.notifyDataSetChanged();
    }

    /**
     * Back goes to MainActivity's "F3" fragment for zg and www, or to PokemonShopCarActivity with
     * the type for jm and ev. Other types just fall through, and super.onKeyDown runs in every
     * case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回到订单商品列表
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bundle != null) {
                WwwType = bundle.getString("WwwType");
                System.out.println("商城类型：" + WwwType);
                if ("zg".equals(WwwType) || "www".equals(WwwType)) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("fragid", "F3");
                    startActivity(intent);
                    finish();
                } else if ("jm".equals(WwwType)||"ev".equals(WwwType)) {
                    Intent intent = new Intent(this, PokemonShopCarActivity.class);
                    intent.putExtra("WwwType", WwwType);
                    startActivity(intent);
                    finish();
                }
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_main_back:
                WwwType = bundle.getString("WwwType");
                if ("jm".equals(WwwType)||"ev".equals(WwwType)) {
                    Intent intent = new Intent(this, PokemonShopCarActivity.class);
                    intent.putExtra("WwwType", WwwType);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("fragid", "F3");
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.iv_affirm_address:
                // Hands the current bundle to the address picker, together with "activity" set to
                // "Affirm" and the type from the intent's own extras.
                Intent intent = new Intent(this, AddressActivty.class);
                intent.putExtra("bundle", bundle);
                intent.putExtra("activity", "Affirm");
                intent.putExtra("WwwType", this.getIntent().getExtras().getString("WwwType"));
                startActivity(intent);
                break;
            case R.id.tv_affirm:
                int address_null = tv_address_null.getVisibility();
                // Submit stays disabled while the request is pending. It is re-enabled when the
                // order is refused, on a parse error and on a network failure.
                tv_raff.setClickable(false);
                // isVouchers stays null until the coupon dialog accepts an amount, so an order
                // without coupons sends "0".
                if (isVouchers == null) {
                    isVouchers = "0";
                }
                String activity = this.getIntent().getExtras().getString("WwwType");
                if ("zg".equals(WwwType)) {
                    WwwType = "www";
                }
                if ("zg".equals(WwwType)){
                    WwwType = "www";
                }
                selectUseToken = "0";

                addOrderMap.put("OrderClassCode", WwwType);
                addOrderMap.put("MemberCode", MemberCode);
                addOrderMap.put("Saler", Saler);
                addOrderMap.put("UseToken", "" + isVouchers);
                addOrderMap.put("Remarks", "");
                addOrderMap.put("addToken", addToken);
                // addid is null until GetConsignee has stored an address.
                addOrderMap.put("addid", addid);
                addOrderMap.put("Token", Token);
                addOrderMap.put("app", "app");
                Gson gson = new Gson();
                String json = gson.toJson(addOrderMap);
                HttpClient.postJson(NetWorkConstant.AddOrder, json, new HttpResponseHandler() {
                    @Override
                    protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                        // The reply is a JSON object wrapped as a string, so backslashes and the
                        // surrounding quotes are removed; for example "{\"msg\":\"x\"}" becomes
                        // {"msg":"x"}. Backslashes inside values are removed as well.
                        String data = responseBody.replace("\\", "");
                        data = data.substring(1, data.length() - 1);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // The address-failure message re-enables submit and asks the user to
                            // check the address.
                            if ("获取选择的收货地址失败".equals(jsonObject.optString("msg"))) {
                                tv_raff.setClickable(true);
                                ToastUtil.showToast(jsonObject.optString("msg") + "，请检查收货地址！");
                                //对数据进行校验
                            } else if (jsonObject.optString("data").length() == 20) {
                                OrderNo = jsonObject.optString("data");
                                if (OrderNo.trim() == null && OrderNo.length() == 0) {
                                    ToastUtil.showToast("生成订单失败，请重新下单");
                                    tv_raff.setClickable(true);
                                } else {
                                    Bundle bundle = new Bundle();
                                    // The pay screen gets the total parsed from tv_pay_Allprice
                                    // after removing "￥". This needs the label to hold just that
                                    // sign and a number written with a dot.
                                    bundle.putDouble("totalPrice", Double.valueOf(tv_pay_Allprice.getText().toString().replaceAll("￥", "")));
                                    bundle.putString("OrderNo", OrderNo);
                                    // When IsShelves is set, the toast names it and no pay screen
                                    // opens.
                                    if (IsShelves != null) {
                                        ToastUtil.showToast(IsShelves + "已下架");
                                    } else {
                                        //按订单类型跳转到对应的支付页面
                                        if ("zg".equals(getIntent().getExtras().getString("WwwType")) || "www".equals(getIntent().getExtras().getString("WwwType"))) {
                                            Intent intent = new Intent(AffirmOrder.this, OrderPay.class);
                                            intent.putExtra(" ", getIntent().getStringExtra("WwwType"));
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            finish();
                                        } else if ("jm".equals(getIntent().getExtras().getString("WwwType"))) {
                                            Intent intent = new Intent(AffirmOrder.this, PokeMonOrderPayActivity.class);
                                            intent.putExtra("WwwType", getIntent().getStringExtra("WwwType"));
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            finish();
                                        } else if ("ev".equals(getIntent().getExtras().getString("WwwType"))) {
                                            Intent intent = new Intent(AffirmOrder.this, EvOrderPayActivity.class);
                                            intent.putExtra("WwwType", getIntent().getStringExtra("WwwType"));
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                }
                            } else {
                                ToastUtil.showToast(jsonObject.optString("msg"));
                                tv_raff.setClickable(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tv_raff.setClickable(true);

                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException exception) {
                        super.onFailure(request, exception);
                        ToastUtil.showToast("网络连接出错，请检查网络");
                        tv_raff.setClickable(true);
                    }
                });
                break;
        }
    }

    //获取运费
    public void GetCarriage() {
        // initData rebuilds list and attaches the adapter before list is serialised as a JSON
        // array.
        initData();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        HttpClient.postJson(NetWorkConstant.GetCarriage, json, new HttpResponseHandler() {
            @Override
            protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                String data = responseBody.replace("\\", "");
                data = data.substring(1, data.length() - 1);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    //运费
                    carriage = jsonObject1.optInt("carriage");
                    String carriagePrice = String.format(Locale.getDefault(), "%.2f", Double.valueOf(jsonObject1.optString("carriage")));
                    tv_courier.setText(carriagePrice);
                    // For example, a totalPrice of "120.00" and a carriage of 8 give 128.0, shown
                    // as 128.00.
                    double Price = Double.valueOf(totalPrice) + carriage;
                    // Writes the count, fee and total into each visible row; every child must
                    // contain the footer views, because the lookups are not checked for null.
                    for (int i = 0; i < mListView.getChildCount(); i++) {
                        if (mListView.getLastVisiblePosition() >= mListView.getChildCount()) {
                            int movePosition = mListView.getChildCount() - 1 - (mListView.getLastVisiblePosition() - i);
                        }
                        View getview = mListView.getChildAt(i);
                        TextView tvCourier = (TextView) getview.findViewById(R.id.tv_footer_courier);
                        TextView tvItemsNum = (TextView) getview.findViewById(R.id.tv_footer_itemsNum);
                        TextView tvAllprice = (TextView) getview.findViewById(R.id.tv_footer_Allprice);
                        tvItemsNum.setText("共" + totalCount);
                        tvCourier.setText(carriagePrice);
                        tvAllprice.setText(String.format(Locale.getDefault(), "%.2f", Price));
                        affirmAdapter.notifyDataSetChanged();
                    }
                    // tv_Allprice is only displayed, so it uses the device locale.
                    tv_Allprice.setText(getString(R.string.￥) + String.format(Locale.getDefault(), "%.2f", Price));
                    tv_pay_Allprice.setText(getString(R.string.￥) + String.format(Locale.US, "%.2f", Price));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取用户的收货地址
     */
    public void GetConsignee() {
        // Reloads the order fields first, so MemberCode and Token are current before they are
        // posted.
        initData();
        Map<String, String> map = new HashMap<String, String>();
        map.put("MemberCode", MemberCode);
        map.put("Token", Token);
        Gson gson = new Gson();
        String json = gson.toJson(map);
            HttpClient.postJson(NetWorkConstant.GetConsignee, json, new HttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    String backlogJsonStr = content;
                    String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                    backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                    try {
                        JSONObject jsonObject = new JSONObject(backlogJsonStr);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            // Every address overwrites addid and the shown fields, so the last
                            // entry in the array is the one used.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                addid = jsonObject1.optString("AddressID");
                                String s = jsonObject1.getString("Mobile");
                                // Masks the middle of the number by keeping the first 4 characters
                                // and everything from index 8 on, for example 13812345678 becomes
                                // 1381****5678; the number needs at least 8 characters.
                                tv_Mobile.setText(s.substring(0, 4) + "****" + s.substring(8, s.length()));
                                tv_Address.setText(getString(R.string.main_address) + jsonObject1.optString("Address"));
                                tv_Name.setText(jsonObject1.optString("Consignee"));
                            }
                        } else {
                            tv_affirm_address.setVisibility(View.GONE);
                            ll_name.setVisibility(View.GONE);
                            iv_address_img.setVisibility(View.GONE);
                            tv_address_null.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
        });
    }

    /**
     * Requests the coupon amount for the smaller of the order total and the "Token" balance, and
     * stores the reply's data in getCoupons for the dialog to use.
     */
    private void showCustomMessage() {
        String OrderClassCode = getIntent().getExtras().getString("WwwType");
        if ("zg".equals(OrderClassCode)) {
        }
        Double DoubleCoupons = Double.valueOf(SharedPreferencesUtil.getString(this, "Token"));
        String UseToken;
        // A tie takes the order total; for example a total of 150.0 with a balance of 80.0 sends
        // 80.0.
        if (totalPriceBundle > DoubleCoupons) {
            UseToken = String.valueOf(DoubleCoupons);
        } else {
            UseToken = String.valueOf(totalPriceBundle);
        }
        final Map<String, String> map = new HashMap<String, String>();
        map.put("MemberCode", MemberCode);
        map.put("Token", Token);
        map.put("OrderClassCode", "www");
        map.put("Saler", Saler);
        // The text before the dot is sent as a whole number, so "80.0" is sent as "80".
        map.put("UseToken", String.valueOf(Integer.valueOf(UseToken.substring(0, UseToken.indexOf(".")))));
        Gson gson = new Gson();
        String json = gson.toJson(map);
        HttpClient.postJson(NetWorkConstant.GetUseToken, json, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                String backlogJsonStr = content;
                String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                try {
                    JSONObject jsonObject = new JSONObject(backlogJsonStr);
                    if (jsonObject.optString("msg").equals("成功")) {
                        getCoupons = jsonObject.optInt("data");
                    } else {
                        // Any reply other than 成功 shows the server's message.
                        ToastUtil.showToast(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate. Each resume, including a return from the
        // address picker, reloads the address, rebuilds the views and requests the carriage fee
        // again.
        super.onResume();
        GetConsignee();
        initView();
        initData();
    }

    @Override
    public void isSelect(int i) {
        Double DoubleCoupons = null;
        if ("zg".equals(getIntent().getExtras().getString("WwwType")) || "www".equals(getIntent().getExtras().getString("WwwType"))) {
            DoubleCoupons = Double.valueOf(SharedPreferencesUtil.getString(this, "Token"));
        } else if ("jm".equals(getIntent().getExtras().getString("WwwType"))) {
            DoubleCoupons = Double.valueOf(SharedPreferencesUtil.getString(this, "goodsTicket"));
        } else if ("ev".equals(getIntent().getExtras().getString("WwwType"))) {
            DoubleCoupons = Double.valueOf(SharedPreferencesUtil.getString(this, "integral"));
        }
        couponsNum = Integer.valueOf(String.valueOf(DoubleCoupons).substring(0, String.valueOf(DoubleCoupons).indexOf(".")));
        if (couponsNum <= 0) {
            ToastUtil.showToast("亲，没有优惠劵可以使用哦");
            for (int j = 0; j < mListView.getChildCount(); j++) {
                View getview = mListView.getChildAt(j);
                CheckBox footerSwitch = (CheckBox) getview.findViewById(R.id.my_footer_switch);
                footerSwitch.setChecked(false);
                affirmAdapter.notifyDataSetChanged();
            }
        } else {
            OrderConfirm();
        }
    }

    /**
     * A new dialog is built on every call; the over-limit branches below call this method again,
     * so a fresh dialog opens with a prefilled amount.
     */
    private void OrderConfirm() {
        Dialog lDialog = new Dialog(this, R.style.Translucent_NoTitle);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.dialog_coupon);
        lDialog.setCanceledOnTouchOutside(false);
        et_EP = (EditText) lDialog.findViewById(R.id.et_EP);
        TextView tvDTilte = (TextView) lDialog.findViewById(R.id.tvDTilte);
        TextView tvDNum = (TextView) lDialog.findViewById(R.id.dialog_title);
        if ("zg".equals(getIntent().getExtras().getString("WwwType")) || "www".equals(getIntent().getExtras().getString("WwwType"))) {
            DoubleCoupons = Double.valueOf(SharedPreferencesUtil.getString(this, "Token"));
            tvDNum.setText("您可以使用的消费卷为：" + SharedPreferencesUtil.getString(this, "Token"));
            tvDTilte.setText(R.string.dialog_coupon);
        } else if ("jm".equals(getIntent().getExtras().getString("WwwType"))) {
            DoubleCoupons = Double.valueOf(SharedPreferencesUtil.getString(this, "goodsTicket"));
            tvDNum.setText("您可以使用的购物券为：" + SharedPreferencesUtil.getString(this, "goodsTicket"));
            tvDTilte.setText(R.string.dialog_coupon1);
        } else if ("ev".equals(getIntent().getExtras().getString("WwwType"))) {
            DoubleCoupons = Double.valueOf(SharedPreferencesUtil.getString(this, "integral"));
            tvDTilte.setText(R.string.dialog_coupon2);
            tvDNum.setText("您可以使用的购物积分为：" + SharedPreferencesUtil.getString(this, "integral"));
        }
        // The integer part of the balance, for example 50.0 gives 50.
        couponsNum = Integer.valueOf(String.valueOf(DoubleCoupons).substring(0, String.valueOf(DoubleCoupons).indexOf(".")));
        lDialog.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling unchecks the switch in every visible row.
                lDialog.dismiss();
                for (int i = 0; i < mListView.getChildCount(); i++) {
                    View getview = mListView.getChildAt(i);
                    CheckBox footerSwitch = (CheckBox) getview.findViewById(R.id.my_footer_switch);
                    footerSwitch.setChecked(false);
                    affirmAdapter.notifyDataSetChanged();
                }
            }
        });
        lDialog.findViewById(R.id.tv_ok_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepting checks every row's switch first, before the input is validated.
                for (int i = 0; i < mListView.getChildCount(); i++) {
                    View getview = mListView.getChildAt(i);
                    CheckBox footerSwitch = (CheckBox) getview.findViewById(R.id.my_footer_switch);
                    footerSwitch.setChecked(true);
                    affirmAdapter.notifyDataSetChanged();
                }
                String inputText = et_EP.getText().toString().trim();
                // The field must hold a whole number; anything else keeps the dialog open.
                int et_inputNum;
                try {
                    et_inputNum = Integer.valueOf(inputText);
                } catch (NumberFormatException e) {
                    ToastUtil.showToast("请输入整数");
                    return;
                }
                //item与消费劵输入框对比，最大不能超过消费劵
                int getCouponsNum = couponsNum + getCoupons;
                Double price = Double.valueOf(totalPrice) + getCoupons;
                if (et_inputNum > DoubleCoupons) {
                    ToastUtil.showToast("你不能输入更多消费券");
                    // The capped text goes into isVouchers; the reopened dialog then gets its own
                    // field and its own prefill.
                    et_EP.setText(DoubleCoupons + "");
                    isVouchers = et_EP.getText().toString().trim();
                    OrderConfirm();
                } else if (et_inputNum > getCouponsNum) {
                    ToastUtil.showToast("你不能输入更多消费券");
                    et_EP.setText("" + getCouponsNum);
                    isVouchers = et_EP.getText().toString().trim();
                    OrderConfirm();
                } else if (et_inputNum > Integer.valueOf(String.valueOf(price).substring(0, String.valueOf(price).indexOf(".")))) {
                    OrderConfirm();
                } else {
                    int couponNum = 0;
                    isVouchers = et_EP.getText().toString().trim();
                    // An amount larger than the order total is replaced by the formatted
                    // totalPrice string.
                    if (Double.valueOf(isVouchers) > totalPriceBundle) {
                        isVouchers = totalPrice;
                    }
                    String mallType = getIntent().getExtras().getString("WwwType");
                    double myCoupons = Double.valueOf(SharedPreferencesUtil.getString(AffirmOrder.this, "Token"));
                    // zg and www ask the server for the coupon amount. On success the pay total is
                    // totalPriceBundle minus the typed amount plus data plus carriage; for example
                    // 120 − 50 + 5 + 8 = 83.00.
                    if (mallType.equals("www") || mallType.equals("zg")) {
                        //计算订单应支付金额的公式：商品总价+运费-优惠券金额+（赠送金额-输入优惠券金额）
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("MemberCode", MemberCode);
                        map.put("Token", Token);
                        map.put("OrderClassCode", "www");
                        map.put("Saler", Saler);
                        map.put("UseToken", isVouchers);
                        Gson gson = new Gson();
                        String json = gson.toJson(map);
                        HttpClient.postJson(NetWorkConstant.GetUseToken, json, new HttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                super.onSuccess(statusCode, content);
                                String backlogJsonStr = content;
                                String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                                try {
                                    JSONObject jsonObject = new JSONObject(backlogJsonStr);
                                    if (jsonObject.optString("msg").equals("成功")) {
                                        int getCoupons = jsonObject.optInt("data");
                                        Double allPrice = totalPriceBundle - Double.valueOf(et_EP.getText().toString()) + getCoupons + carriage;
                                        tv_pay_Allprice.setText(getString(R.string.￥) + String.format(Locale.US, "%.2f", allPrice));
                                        // addToken becomes "0" when the typed amount equals the
                                        // integer part of the total, and the reply's data
                                        // otherwise.
                                        if (String.valueOf(totalPriceBundle).substring(0, String.valueOf(totalPriceBundle).indexOf(".")).equals(et_EP.getText().toString())) {
                                            addToken = "0";
                                        } else {
                                            addToken = getCoupons + "";
                                        }
                                    } else {
                                        ToastUtil.showToast(jsonObject.optString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        //计算订单应支付金额的公式：商品总价+运费-优惠券金额+（赠送金额-输入优惠券金额）
                        Double allPrice = totalPriceBundle - Double.valueOf(isVouchers) + couponNum + carriage;
                        tv_pay_Allprice.setText(getString(R.string.￥) + String.format(Locale.US,"%.2f", allPrice));
                    }
                }
                // Runs after every branch except the non-integer return, so only the current
                // dialog closes and a reopened one stays on screen.
                lDialog.dismiss();
            }
        });
        // Prefills the smaller of the balance and totalPrice plus getCoupons, as a whole number,
        // with ties taking the balance. For example, 120 + 5 = 125 against a balance of 50 gives
        // "50", and against 200 gives "125".
        double itotalPrice = Double.valueOf(totalPrice) + getCoupons;
        if (itotalPrice > DoubleCoupons) {
            et_EP.setText(String.valueOf(DoubleCoupons).substring(0, String.valueOf(DoubleCoupons).indexOf(".")));
        } else if (itotalPrice == DoubleCoupons) {
            et_EP.setText(String.valueOf(DoubleCoupons).substring(0, String.valueOf(DoubleCoupons).indexOf(".")));
        } else if (itotalPrice < DoubleCoupons) {
            et_EP.setText(String.valueOf(itotalPrice).substring(0, String.valueOf(itotalPrice).indexOf(".")));
        }
        lDialog.show();
    }
}
