/*
 * Shows the details of one shop order and offers the actions its status allows. onCreate reads the
 * OrderNo, ComID and WwwType extras, binds the views and calls getData, and onResume calls getData
 * again, so every return to the screen reloads it. getData posts to the order-detail endpoint,
 * fills the header and footer text, builds the item list, and rewires btn_again, btn_logistices
 * and tv_delete for the status code. Those actions open pay, logistics, product or comment
 * screens, or send confirm and cancel requests that on success go back to ShopOrder and close this
 * screen. Each request reads Token and MemberCode from SharedPreferences, and each reply is
 * unwrapped the same way (backslashes removed, outer quotes cut) before it is parsed.
 */
package com.calnevan.alliance.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.LogisticsActivity;
import com.calnevan.alliance.activity.ev.EvOrderPayActivity;
import com.calnevan.alliance.activity.goods.GoodsDetailActivity;
import com.calnevan.alliance.activity.mine.ProductCommentActivity;
import com.calnevan.alliance.activity.pokemon.PokeMonOrderPayActivity;
import com.calnevan.alliance.adapter.OrderDatilsAdapter;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.GoodsCategoryBean;
import com.calnevan.alliance.model.OrderDatilsBean;
import com.calnevan.alliance.model.OrderListHeader;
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

public class OrderDeatils extends Activity implements View.OnClickListener {

    /**
     * Header views come from the activity layout, but tv_courier, tv_itemsNum and tv_Allprice live
     * in view_footer, which only appears once addView attaches it below the item list.
     */
    TextView tv_courier,
            tv_Allprice,
            tv_orderNo,
            tv_itemsNum,
            tv_name,
            tv_address,
            tv_Mobile,
            tv_orderState;
    TextView tv_delete;
    Button btn_logistices;
    ListView mListView;
    View view_footer;
    Button btn_again;
    /**
     * Rebuilt for each order element of a getData response and handed to a fresh
     * OrderDatilsAdapter; it stays null until a response with at least one order arrives.
     */
    List<OrderDatilsBean> mBeanList;
    /**
     * Order number from the launching intent; the confirm, cancel and comment paths use it, while
     * the status listeners use the OrderNo read from the response.
     */
    private String OrderNo;
    private String ComID;
    String id;
    private String Name;
    private String Mobile;
    private String Address;
    /**
     * Mall type from the intent: ev and jm select their own pay screens, and the confirm and
     * cancel paths rewrite zg or an empty value to www before passing it to ShopOrder; null passes
     * through unchanged.
     */
    private String WwwType;//订单类型
    /**
     * Kept in a field so the listeners built in showConfirmDialog can dismiss it; each call
     * replaces the previous dialog reference.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderdatils);
        Intent intent = getIntent();
        initData();
        OrderNo = intent.getStringExtra("OrderNo");
        id = intent.getStringExtra("id");
        ComID = intent.getStringExtra("ComID");
        WwwType = intent.getStringExtra("WwwType");
        // Views must be bound before getData, because its response callback writes straight into
        // these fields.
        initView();
        getData();
    }

    private void initData() {

    }

    private void initView() {
        // tv_delete and btn_again first get the activity itself as listener, which onClick
        // ignores; getData later replaces their listeners according to the order status.
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.btn_main_back).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.lv);
        // The footer is inflated without a parent, so its child views can be looked up now even
        // though the ListView only receives it after the first response.
        view_footer = View.inflate(this, R.layout.list_footerview, null);
        tv_courier
                = (TextView) view_footer
                .findViewById(R.id.tv_courier);
        tv_itemsNum
                = (TextView) view_footer
                .findViewById(R.id.tv_itemsNum);
        tv_Allprice
                = (TextView) view_footer
                .findViewById(R.id.tv_Allprice);
        tv_orderNo
                = (TextView) findViewById(R.id.tv_orderNum);
        tv_address
                = (TextView) findViewById(R.id.tv_address);
        tv_Mobile
                = (TextView) findViewById(R.id.tv_Mobile);
        // tv_name, which later shows the Name from the response's info array, is bound to the view
        // whose id is tv_affirm_receive.
        tv_name
                = (TextView) findViewById(R.id.tv_affirm_receive);
        tv_orderState
                = (TextView) findViewById(R.id.tv_orderState);
        tv_delete
                = (TextView) findViewById(R.id.tv_delete);

        btn_again = (Button) findViewById(R.id.btn_again);
        btn_again.setOnClickListener(this);
        // btn_logistices gets no listener here; its action, text and visibility come only from the
        // status branches in getData.
        btn_logistices = (Button) findViewById(R.id.btn_logistices);

    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks from any other registered view fall through
        // without effect.
        switch (v.getId()) {
            case R.id.btn_main_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Static callback that maps a message's what code to a toast: 0 payment succeeded, -1 payment
     * failed, -2 payment cancelled, 800 asks the user to try again; other codes are ignored.
     * Returning false lets the Handler's own handleMessage run after it. Being static, it is
     * shared by every instance and is tied to the looper of the thread that initialises the class.
     */
    public static Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 800:
                    ToastUtil.showToast("请重新操作、谢谢");
                    break;
                case 0: {
                    ToastUtil.showToast("支付成功");
                }
                break;
                case -1: {
                    ToastUtil.showToast("支付失败");
                }
                break;
                case -2: {
                    ToastUtil.showToast("取消支付");
                }
                break;
            }
            return false;
        }
    });

    /**
     * Reached from the tv_delete listener of the Success branch. Only cancel_action is wired, and
     * it just closes the dialog with a cancel toast; no request is sent.
     */
    private void showCustomMessage() {
        final Dialog lDialog = new Dialog(this, R.style.Translucent_NoTitle);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.dialog_odelete);
        TextView confirm = (TextView) lDialog.findViewById(R.id.cancel_action);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lDialog.dismiss();
                Toast.makeText(OrderDeatils.this, "取消", Toast.LENGTH_SHORT).show();
            }
        });
        lDialog.show();
    }

    /**
     * Confirms receipt of the goods. cancel_action closes the dialog with a toast; confirm_order
     * posts OrderNo, Token and MemberCode as JSON to the OrderConfirm endpoint and dismisses the
     * dialog at once, without waiting for the reply.
     */
    private void OrderConfirm() {

        final Dialog lDialog = new Dialog(this, R.style.Translucent_NoTitle);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.dialog_orderconfirm);
        lDialog.findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lDialog.dismiss();
                Toast.makeText(OrderDeatils.this, "取消", Toast.LENGTH_SHORT).show();
            }
        });
        lDialog.findViewById(R.id.confirm_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确认收货

                String Token = SharedPreferencesUtil.getString(OrderDeatils.this, "token");
                String MemberCode = SharedPreferencesUtil.getString(OrderDeatils.this, "MemberCode");
                Map<String, String> map = new HashMap<>();
                map.put("OrderNo", OrderNo);
                map.put("Token", Token);
                map.put("MemberCode", MemberCode);
                Gson gson = new Gson();
                String requestJson = gson.toJson(map);
                HttpClient.postJson(NetWorkConstant.OrderConfirm, requestJson, new HttpResponseHandler() {
                    @Override
                    public void handleSuccessMessage(int statusCode, Headers headers, String content) {
                        super.onSuccess(statusCode, headers, content);
                        String backlogJsonStr = content.toString();
                        String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");//"\"去掉
                        // Example of the unwrapping: a body "{\"data\":\"ok\"}" with its outer
                        // quotes becomes "{"data":"ok"}" once backslashes are removed, then
                        // {"data":"ok"} after the first and last characters are cut. Every
                        // backslash goes, including any inside values, and a body shorter than two
                        // characters makes substring throw.
                        backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                        try {
                            JSONObject backJsonObject = new JSONObject(backlogJsonStr);
                            // getString throws if data is absent; the JSONException is only
                            // printed, so the user then sees no toast at all.
                            String result = backJsonObject.getString("data");
                            // Success is recognised only by this exact text (receipt confirmed);
                            // any other data value shows the failure toast.
                            if (result.equals("确认收货成功")) {
                                ToastUtil.showToast(result);
                                Intent intent = new Intent(OrderDeatils.this, ShopOrder.class);
                                // ShopOrder receives www in place of zg or an empty type; finish()
                                // removes this screen so Back does not return to the confirmed
                                // order.
                                if ("zg".equals(WwwType)) {
                                    WwwType = "www";
                                }
                                if ("".equals(WwwType)) {
                                    WwwType = "www";
                                }
                                intent.putExtra("WwwType", WwwType);
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtil.showToast("确认收货失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                lDialog.dismiss();
            }

        });
        lDialog.show();
    }

    /**
     * Fetches the order detail and rebuilds the screen from it. Because it runs from onCreate and
     * from every onResume, each return re-reads the status and replaces the button listeners.
     */
    public void getData() {
        String Token = SharedPreferencesUtil.getString(OrderDeatils.this, "token");
        String MemberCode = SharedPreferencesUtil.getString(OrderDeatils.this, "MemberCode");
        Map<String, String> map = new HashMap<>();
        map.put("OrderNo", OrderNo);
        map.put("Token", Token);
        map.put("MemberCode", MemberCode);
        Gson gson = new Gson();
        String requestJson = gson.toJson(map);
        HttpClient.postJson(NetWorkConstant.OrderDetailList, requestJson, new HttpResponseHandler() {
            @Override
            public void handleSuccessMessage(int statusCode, Headers headers, String content) {
                super.onSuccess(statusCode, headers, content);
                String backlogJsonStr = content.toString();
                String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");//"\"去掉
                // Same unwrapping as in OrderConfirm: backslashes removed, then the surrounding
                // quotes cut.
                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                org.json.JSONObject jsonObject = null;
                try {
                    jsonObject = new org.json.JSONObject(backlogJsonStr);

                    // Each element of data is one order. The loop writes every view and recreates
                    // mBeanList per element, so with several orders the screen and item list show
                    // only the last one; with an empty array the views and mBeanList keep their
                    // previous values.
                    JSONArray array = jsonObject.getJSONArray("data");
                    OrderListHeader mHeaderBean = new OrderListHeader();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        final String OrderNo = object.optString("OrderNo");
                        String OrderStatusCode = object.optString("OrderStatusCode");
                        String Sum = object.optString("Sum");
                        String Count = object.optString("Count");
                        String Saler = object.optString("Saler");
                        String Carrige = object.optString("Carrige");
                        // Sum and Carrige must be numeric strings: optString yields an empty
                        // string for a missing key, and Double.valueOf then throws
                        // NumberFormatException, which the JSONException catch does not cover. The
                        // device locale sets the decimal separator, which may be a comma.
                        String totalPrice = String.format(Locale.getDefault(), "%.2f", Double.valueOf(Carrige));//如果是想保留两位小数的就这样
                        tv_courier.setText(totalPrice);
                        tv_itemsNum.setText(Count);
                        // Worked example: Sum 12.5 and Carrige 6 show 6.00 as freight and 18.50 as
                        // the total; Count is shown exactly as sent.
                        Double d = Double.valueOf(Sum) + Double.valueOf(Carrige);
                        final String sumPrice = String.format(Locale.getDefault(), "%.2f", d);//如果是想保留两位小数的就这样
                        tv_Allprice.setText(sumPrice);
                        // This OrderNo is the local read from the response, shadowing the field;
                        // the listeners below capture the local.
                        tv_orderNo.setText(OrderNo);

                        mBeanList = new ArrayList<>();
                        //（WaitPay-待付款、Send-已发货、Success-已收货、Cancel-取消订单、Paid-付款待发货）
                        if (OrderStatusCode.equals("Success")) {
                            // Received: btn_logistices becomes a review button that opens the
                            // comment screen through httpGetGoodDetail with the intent's ComID,
                            // btn_again buys again, and tv_delete is hidden while still given a
                            // listener.
                            tv_orderState.setText("已收货");
                            btn_logistices.setVisibility(View.VISIBLE);
                            btn_logistices.setText("去评价");
                            btn_logistices.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    httpGetGoodDetail(ComID, "productComment", WwwType);
                                }
                            });
                            //再次购买
                            btn_again.setText("再次购买");
                            btn_again.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    try {
                                        int cominId = 0;
                                        cominId = Integer.parseInt(ComID);
                                        bundle.putInt("cominId", cominId);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    // The buyAgain tag makes httpGetGoodDetail open the product
                                    // detail screen for each product it returns.
                                    httpGetGoodDetail(ComID, "buyAgain", WwwType);

                                }
                            });
                            //删除订单
                            tv_delete.setVisibility(View.GONE);
                            tv_delete.setText("删除订单");
                            tv_delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showCustomMessage();
                                }
                            });

                        } else if (OrderStatusCode.equals("WaitPay")) {

                            // Awaiting payment: btn_logistices is hidden, btn_again opens a pay
                            // screen and tv_delete becomes a cancel action guarded by
                            // showConfirmDialog.
                            tv_orderState.setText("等待付款");
                            btn_logistices.setVisibility(View.INVISIBLE);
                            btn_again.setText("去付款");
                            btn_again.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    // Rounding example: d of 18.456 gives Math.round(1845.6) =
                                    // 1846, so 18.46 is passed as totalPrice.
                                    Bundle bundle = new Bundle();
                                    // The pay screen receives the goods-plus-freight total
                                    // rounded to cents, not the raw Sum.
                                    bundle.putDouble("totalPrice", Math.round(d * 100) / 100.0);
                                    bundle.putString("OrderNo", OrderNo);
                                    // ev and jm have dedicated pay activities; any other value,
                                    // null included, opens OrderPay.
                                    if ("ev".equals(WwwType)) {
                                        intent.setClass(OrderDeatils.this, EvOrderPayActivity.class);
                                    }else if("jm".equals(WwwType)){
                                        intent.setClass(OrderDeatils.this, PokeMonOrderPayActivity.class);	
                                    } else {
                                        intent.setClass(OrderDeatils.this, OrderPay.class);

                                    }
                                    intent.putExtra("backAction", "orderDetail");
                                    intent.putExtras(bundle);
                                    intent.putExtra("WwwType", WwwType);
                                    startActivity(intent);
                                }
                            });
                            tv_delete.setVisibility(View.VISIBLE);
                            tv_delete.setText("取消订单");
                            tv_delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //取消订单
                                    showConfirmDialog();
                                }
                            });
                        } else if (OrderStatusCode.equals("Send")) {
                            // Shipped: btn_again confirms receipt through OrderConfirm and
                            // btn_logistices opens the logistics screen. Its visibility is not set
                            // in this branch, so it keeps whatever the layout or an earlier load
                            // left, since the same views are reused on every reload.
                            tv_delete.setVisibility(View.GONE);
                            tv_orderState.setText("等待收货");
                            tv_delete.setVisibility(View.GONE);
                            //确认收货
                            btn_again.setText("确定收货");
                            btn_again.setText("确认收货");
                            btn_again.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    OrderConfirm();
                                }
                            });
                            btn_logistices.setText("查看物流");
                            btn_logistices.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // LogisticsActivity receives the intent's ComID, the
                                    // response's OrderNo and the mall type.
                                    Intent intent = new Intent(OrderDeatils.this, LogisticsActivity.class);
                                    intent.putExtra("ComID", ComID);
                                    intent.putExtra("OrderNo", OrderNo);
                                    intent.putExtra("WwwType", WwwType);
                                    startActivity(intent);
                                }
                            });
                        } else if (OrderStatusCode.equals("Paid")) {
                            // Paid but not yet shipped: btn_logistices is hidden and btn_again
                            // opens the logistics screen anyway, along with a toast saying the
                            // goods have not shipped.
                            tv_delete.setVisibility(View.GONE);
                            tv_orderState.setText("等待发货");
                            tv_delete.setVisibility(View.GONE);
                            btn_logistices.setVisibility(View.INVISIBLE);
                            btn_again.setText("查看物流");
                            btn_again.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(OrderDeatils.this, LogisticsActivity.class);
                                    intent.putExtra("ComID", ComID);
                                    intent.putExtra("OrderNo", OrderNo);
                                    intent.putExtra("WwwType", WwwType);
                                    startActivity(intent);
                                    ToastUtil.showToast("该商品还未发货哦！");
                                }
                            });
                        } else if (OrderStatusCode.equals("Cancel")) {
                            // Cancelled: only buy-again remains, and the other two actions are
                            // removed from layout. A status matching none of the branches leaves
                            // every button as it was.
                            tv_orderState.setText("已经取消");

                            tv_delete.setVisibility(View.GONE);
                            btn_logistices.setVisibility(View.GONE);
                            btn_again.setText("再次购买");
                            btn_again.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    httpGetGoodDetail(ComID, "buyAgain", WwwType);

                                }
                            });
                        }


                        // orderDet and info are required: getJSONArray throws when either is
                        // absent, and the catch then skips the adapter update for the whole
                        // response.
                        JSONArray jsonArray1 = object.getJSONArray("orderDet");
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            OrderDatilsBean mDatilsBean = null;
                            JSONObject json = jsonArray1.getJSONObject(j);
                            mDatilsBean = new OrderDatilsBean();
                            mDatilsBean.setGoodsName(json.optString("ProductName")); //商品名称
                            mDatilsBean.setGoodsPrice(json.optString("Price"));  //商品价格
                            mDatilsBean.setStoreImg(json.optString("ComPic"));
                            mDatilsBean.setGoodsNum(json.optString("Quantity"));    //订货量

                            // Saler is an order-level field, so every item of one order shows the
                            // same store name.
                            mDatilsBean.setStoreName(Saler);    //店铺名称

                            mBeanList.add(mDatilsBean);
                        }
                        JSONArray jsonArray2 = object.getJSONArray("info");
                        for (int j = 0; j < jsonArray2.length(); j++) {
                            JSONObject json = jsonArray2.getJSONObject(j);
                            // When info holds several entries, the last one sets the name, mobile
                            // and address shown.
                            Name = json.optString("Name");
                            Mobile = json.optString("Mobile");
                            Address = json.optString("Address");
                            tv_name.setText(Name);
                            tv_address.setText(Address);
                            tv_Mobile.setText(Mobile);
                        }

                    }


                    // The adapter swap is posted to the main looper; each load builds a new
                    // adapter from the current mBeanList.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            OrderDatilsAdapter adapter = new OrderDatilsAdapter(OrderDeatils.this, mBeanList);
                            mListView.setAdapter(adapter);
                            addView(mListView, view_footer);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 显示取消订单提示对话框
     */
    private void showConfirmDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
        dialog.setContentView(R.layout.clear_history_alert);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
        title.setVisibility(View.VISIBLE);
        title.setText("取消订单");
        TextView message = (TextView) dialog.findViewById(R.id.textView5);
        message.setText("确定要取消当前订单？");
        dialog.show();
        // Labels run against the ids: cancel_action reads 取消订单 (cancel the order) and really
        // cancels through cancleOrder, while confirm_action reads 再想想 (think again) and only
        // closes the dialog.
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_action);
        cancelButton.setText("取消订单");
        Button confirmButton = (Button) dialog.findViewById(R.id.confirm_action);
        confirmButton.setText("再想想");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleOrder();
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 获取商品详情：再次购买时进入商品详情页，否则进入评价页
     */
    private void httpGetGoodDetail(String id, final String tag, String mallType) {
        Map<String, String> productDetailMap = new HashMap<>();
        productDetailMap.put("comid", id);
        productDetailMap.put("picsize", "800");
        productDetailMap.put("mallType", mallType);
        // GET to PRODUCT_DETAIL with comid, picsize 800 and mallType. Network failures end in the
        // empty onFailure, so the user gets no feedback.
        HttpClient.get(NetWorkConstant.PRODUCT_DETAIL, productDetailMap, new HttpResponseHandler() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                String s = responseBody.replace("\\", "");
                // Same quote and backslash unwrapping, parsed with fastjson; a status of "0" means
                // the server message is shown instead of navigating.
                com.calnevan.alliance.model.Response result = JSON.parseObject(s.substring(1, s.length() - 1), com.calnevan.alliance.model.Response.class);
                if ("0".equals(result.getStatus())) {
                    ToastUtil.showToast(result.getMsg());
                } else if ("buyAgain".equals(tag)) {
                    String data = result.getData();
                    List<GoodsCategoryBean> goodsBeans = JSON.parseArray(data, GoodsCategoryBean.class);
                    if (goodsBeans != null && goodsBeans.size() > 0) {
                        // One GoodsDetailActivity is started per returned product, so a reply
                        // listing several products stacks several screens.
                        for (GoodsCategoryBean goodsBean : goodsBeans) {
                            Bundle bundle = new Bundle();
                            bundle.putString("goodsImg", goodsBean.getImageUrl());
                            bundle.putString("goodsNmae", goodsBean.getTitle());
                            bundle.putString("Saler", goodsBean.getSupplierCode());
                            bundle.putString("shopId", goodsBean.getShopID());
                            bundle.putDouble("totalPrice", goodsBean.getPrice());
                            bundle.putInt("cominId", goodsBean.getID());
                            Intent intent = new Intent(OrderDeatils.this, GoodsDetailActivity.class);
                            intent.putExtra("ID", goodsBean.getID() + "");
                            intent.putExtra("mallType", goodsBean.getMallTypeCode());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                } else {
                    //好评页面
                    Intent intent = new Intent(OrderDeatils.this, ProductCommentActivity.class);
                    // The comment screen gets the fields OrderNo, ComID and WwwType rather than
                    // the id and mallType arguments, and the intent carries
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.putExtra("OrderNo", OrderNo);
                    intent.putExtra("ComID", ComID);
                    intent.putExtra("mallType", WwwType);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Adds the footer only while the list has none, because getData runs on every resume and would
     * otherwise append another copy each time; a null footer is ignored.
     */
    public void addView(ListView listView, View footerView) {
        if (listView.getFooterViewsCount() == 0 && footerView != null) {
            listView.addFooterView(footerView);
        }
    }

    /**
     * Posts OrderNo, MemberCode and Token to OrderCancel; reached from the cancel-order dialog.
     */
    private void cancleOrder() {
        String Token = SharedPreferencesUtil.getString(OrderDeatils.this, "token");
        String MemberCode = SharedPreferencesUtil.getString(OrderDeatils.this, "MemberCode");
        Map<String, String> map = new HashMap<>();
        map.put("OrderNo", OrderNo);
        map.put("MemberCode", MemberCode);
        map.put("Token", Token);
        Gson gson = new Gson();
        String requestJson = gson.toJson(map);
        HttpClient.postJson(NetWorkConstant.OrderCancel, requestJson, new HttpResponseHandler() {
            @Override
            public void handleSuccessMessage(int statusCode, Headers headers, String content) {
                super.onSuccess(statusCode, headers, content);
                String backlogJsonStr = content.toString();
                String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");//"\"去掉
                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                com.calnevan.alliance.model.Response result = JSON.parseObject(backlogJsonStr, com.calnevan.alliance.model.Response.class);
                // Success is recognised only by the exact message 成功; it then returns to ShopOrder
                // with zg or an empty type replaced by www and finishes, otherwise the server's
                // message is toasted.
                if ("成功".equals(result.getMsg())) {
                    ToastUtil.showToast("取消订单成功，返回首页可刷新订单！");
                    Intent intent = new Intent(OrderDeatils.this, ShopOrder.class);
                    if ("zg".equals(WwwType)) {
                        WwwType = "www";
                    }
                    if ("".equals(WwwType)) {
                        WwwType = "www";

                    }
                    intent.putExtra("WwwType", WwwType);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * Reloads so changes made on the pay, logistics or comment screens appear on return; on first
     * start this request follows the one sent from onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }
}
