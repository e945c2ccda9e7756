/*
 * Lets the user pay one shop order with EP balance or WeChat, after reading the total and order
 * number from the starting intent. onCreate builds the 60-second countdown and the IWXAPI,
 * initData loads member code, token and EP balance from shared preferences, and initView shows the
 * total and balance. EP payment needs a verification code, so the code request, the countdown and
 * the code dialog start together, and the dialog's confirm posts the code with the order to the EP
 * pay endpoint. WeChat payment fetches prepay data on a worker thread and passes a PayReq to the
 * WeChat SDK. Alipay only shows a notice.
 */
package com.calnevan.alliance.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevan.alliance.R;
import com.calnevan.alliance.common.Constants;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.WxPayAction;
import com.calnevan.alliance.utils.Md5Util;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPay extends Activity implements View.OnClickListener {

    /**
     * Stays 0 until the first countdown ends and then stays 1 for the life of the screen; the
     * resend button restarts the countdown only when it is 1.
     */
    private int key = 0;
    /**
     * Order total from the totalPrice extra; getDouble gives 0.0 when that extra is absent, which
     * takes the same zero-amount path in initData.
     */
    private Double mAmount;
    /**
     * Drives the resend button's label and clickability; onTick and onFinish write to btn_again,
     * which only EP_pay assigns, so EP_pay must run in the same main-thread pass that starts the
     * timer.
     */
    private TimeCount time;
    /**
     * OrderNo is static, so it holds the number of the most recently created OrderPay. Each screen
     * pays the order of its own intent.
     */
    static String OrderNo;
    static Context content;
    static Intent intent1;
    private static Boolean recharge;
    String MemberCode;
    String Token;
    /**
     * EP balance kept as text; onClick parses it with Double.valueOf, so it must hold a decimal
     * number.
     */
    String ep;
    EditText et_Moblie;
    EditText et_test;
    Button btn_again;
    private TextView tv_amount;
    private TextView tv_ep_balance;

    /**
     * Code typed into the dialog; it is read again on each confirm, because the read in EP_pay
     * happens before the user can type anything.
     */
    String Validation =null;
    private IWXAPI api;
    public static String getOrderNo() {
        return OrderNo;
    }

    public static void setOrderNo(String OrderNo) {
        OrderPay.OrderNo = OrderNo;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopcart_orderpay);
        // Created before initData, which starts it when the total is zero.
        time = new TimeCount(60000, 1000);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        Intent intent = getIntent();
        mAmount = intent.getExtras().getDouble("totalPrice");
        OrderNo = intent.getStringExtra("OrderNo");

        // initData must run before initView, because initView shows the ep balance that initData
        // loads.
        initData();
        initView();
    }

    private void initData() {
        MemberCode = SharedPreferencesUtil.getString(this, "MemberCode");
        Token = SharedPreferencesUtil.getString(this, "token");
        ep = SharedPreferencesUtil.getString(this, "money");

        // Unboxes mAmount; a zero total starts the countdown, asks for a code and opens the EP
        // dialog without waiting for a tap.
        if (0 == mAmount) {
            time.start();
            getMoblieCode();
            EP_pay();
        }
    }

    private void initView() {
        findViewById(R.id.ll_goback).setOnClickListener(this);
        findViewById(R.id.rl_pay_ep).setOnClickListener(this);//ep支付
        findViewById(R.id.rl_pay_wx).setOnClickListener(this);//微信支付
        findViewById(R.id.rl_pay_zfb).setOnClickListener(this);//支付宝
        tv_amount = (TextView) findViewById(R.id.tv_cart_total);
        tv_ep_balance = (TextView) findViewById(R.id.tv_ep_balance);
        // ep goes in front of a closing parenthesis; a null ep appears as the text null.
        tv_ep_balance.setText(ep + ")");
        // Two decimals in the device locale, e.g. 12.5 gives 12.50 and the label reads ￥ 12.50; a
        // locale with a decimal comma shows 12,50.
        String price = String.format(Locale.getDefault(), "%.2f", mAmount);
        tv_amount.setText("￥ " + price);

        MemberCode = SharedPreferencesUtil.getString(this, "MemberCode");
        Gson gson = new Gson();
        String memberCode = gson.toJson(MemberCode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_goback://返回订单详情
                Intent intent = new Intent(this, OrderDeatils.class);
                // Reads the order number from this screen's intent, returns to the order details
                // with WwwType zg, and closes this screen.
                String orderNo = getIntent().getExtras().getString("OrderNo");
                intent.putExtra("WwwType", "zg");
                intent.putExtra("OrderNo", orderNo);
                startActivity(intent);
                finish();

                break;
            case R.id.rl_pay_ep://EP支付
                // Pays with EP only if the balance covers the total, e.g. ep 100.5 against mAmount
                // 99.99 passes, and equal values pass too.
                if (Double.valueOf(ep) >= mAmount) {
                    // Same three steps as the zero-amount path in initData: countdown, code
                    // request, then the code dialog.
                    time.start();
                    getMoblieCode();
                    EP_pay();
                } else {
                    ToastUtil.showToast("余额不足，请选择其他方式支付或者充值");
                }

                break;
            case R.id.rl_pay_wx://微信支付
                WxPayAction wxPayAction = new WxPayAction();
                wxPayAction.setPayUseing("shopping");
                wxPayAction.setWwwType("zg");

                // UseWxPay reads preferences and this activity's intent from its own thread, even
                // though finish follows at once.
                new Thread(new UseWxPay()).start();
                // The activity closes right after the thread starts. The response is handled on
                // the main thread after that.
                finish();

                break;
            case R.id.rl_pay_zfb://支付宝
                Toast.makeText(this, "接口对接中、请等待", Toast.LENGTH_SHORT).show();
                break;
        }
    }




    /**
     * 设置EP支付pop
     */
    private void EP_pay() {

        // Builds the code-entry dialog and attaches all three listeners before show; btn_again is
        // kept in a field so TimeCount can update it.
        final Dialog lDialog = new Dialog(this,R.style.Translucent_NoTitle);   //create the Dialog here
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        lDialog.setContentView(R.layout.dialog_eppay);

        et_Moblie = (EditText) lDialog.findViewById(R.id.et_Moblie);
        Validation = et_Moblie.getText().toString().trim();
        btn_again = (Button) lDialog.findViewById(R.id.btn_againMobile);
        ImageView iv_back = (ImageView) lDialog.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog; the payment screen stays open behind it.
                lDialog.dismiss();
                Toast.makeText(OrderPay.this, "取消", Toast.LENGTH_SHORT).show();
            }
        });

        TextView tv_sure = (TextView) lDialog.findViewById(R.id.tv_ok_pay);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> param = new HashMap<>();
                Validation = et_Moblie.getText().toString().trim();
                // Rejects an empty code and the literal text null; otherwise it posts member code,
                // order number, code and token as JSON.
                if (Validation.equals("") || Validation.equals("null")) {
                    ToastUtil.showToast("请输入验证码");
                } else {
                    param.put("MemberCode", MemberCode);
                    param.put("OrderNo", getIntent().getStringExtra("OrderNo"));
                    param.put("Validation", Validation);
                    param.put("Token", Token);
                    Gson g = new Gson();
                    String parms = g.toJson(param);
                    HttpClient.postJson(NetWorkConstant.EP_PAY, parms, new HttpResponseHandler() {
                        @Override
                        public void handleSuccessMessage(int i, Headers headers, String respose) {
                            super.onSuccess(i, headers, respose);
                            String backlogJsonStr = respose;
                            // Unwraps a quoted JSON string: every backslash is removed and then
                            // the first and last characters are cut, e.g. the body "{\"data\":1}"
                            // with its outer quotes ends as {"data":1}; the body needs at least
                            // two characters for substring.
                            String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                            backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);

                            try {
                                JSONObject object1 = new JSONObject(backlogJsonStr);

                                // Only the exact data text 支付成功 counts as success, and a missing
                                // data field reads as an empty string; on success the order list
                                // opens with WwwType www while this screen stays open under it,
                                // and otherwise the server's msg is shown.
                                if (object1.optString("data").equals("支付成功")) {
                                    ToastUtil.showToast("支付成功");
                                    Intent intent = new Intent(OrderPay.this, ShopOrder.class);
                                    intent.putExtra("WwwType", "www");
                                    startActivity(intent);
                                    lDialog.dismiss();
                                } else {
                                    ToastUtil.showToast(object1.optString("msg"));
                                    lDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                // A body that does not parse only prints the trace, and the dialog
                                // stays open.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        // 重发
        btn_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // During the countdown the button is not clickable. Once any countdown has
                // finished, key is 1 for good, so every later resend restarts the 60-second
                // countdown. A click before that only requests a new code.
                Toast.makeText(OrderPay.this, "已发送验证码", Toast.LENGTH_SHORT).show();
                //调用短信接口
                if (key == 1) {
                    time.start();
                    getMoblieCode();
                } else {
                    getMoblieCode();
                }
            }
        });

        lDialog.show();

    }

    /**
     * 获取验证码的方法
     */
    private void getMoblieCode() {

        // Reloads member code and token from preferences on every call and overwrites the fields,
        // then posts both as JSON to the code endpoint.
        MemberCode = SharedPreferencesUtil.getString(this, "MemberCode");
        Token = SharedPreferencesUtil.getString(this, "token");
        Map<String, String> param = new HashMap<>();
        param.put("MemberCode", MemberCode);
        param.put("Token", Token);
        Gson g = new Gson();
        String parms = g.toJson(param);
        HttpClient.postJson(NetWorkConstant.EP_MOBILE, parms, new HttpResponseHandler() {
            @Override
            public void handleSuccessMessage(int i, Headers headers, String respose) {
                super.onSuccess(i, headers, respose);

                String backlogJsonStr = respose;
                String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                // The reply is unwrapped but nothing is taken from it, so success and failure are
                // handled the same here.
                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
            }
        });
    }

    //设置时间按钮的计时问题
    class TimeCount extends CountDownTimer {
        /**
         * Built with 60000 ms and 1000 ms, so onTick fires about once a second for a minute.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            btn_again.setText("重发");
            btn_again.setClickable(true);//可以点击
            // Records that a countdown has ended so the resend handler restarts the timer from now
            // on.
            key = 1;
        }

        public void onTick(long millisUntilFinished) {
            btn_again.setClickable(false);
            // Shows whole seconds left, e.g. 59400 ms gives 59秒 because integer division drops the
            // fraction.
            btn_again.setText(millisUntilFinished / 1000 + "秒");
            btn_again.setBackgroundResource(R.drawable.text_img_no);
        }
    }



    /**
     * Reads credentials, posts order number, member code and token to the WeChat pay endpoint, and
     * on success builds a PayReq from the reply's data object.
     */
    public class UseWxPay implements Runnable {

        @Override
        public void run() {
            MemberCode = SharedPreferencesUtil.getString(OrderPay.this, "MemberCode");
            Token = SharedPreferencesUtil.getString(OrderPay.this, "token");
            // HttpClient answers on the main thread, so this thread's Looper has nothing to wait
            // for: it is quit before loop(), which then returns and lets the thread end.
            Looper.prepare();
            final Map<String, String> param = new HashMap<>();
            param.put("OrderNo", getIntent().getStringExtra("OrderNo"));
            param.put("MemberCode", MemberCode);
            param.put("Token", Token);
            Gson g = new Gson();
            String parms = g.toJson(param);
            HttpClient.postJson(NetWorkConstant.wxPay, parms, new HttpResponseHandler() {
                 @Override
                 public void onSuccess(int i, String respose) {
                     super.onSuccess(i, respose);
                     String backlogJsonStr = respose;
                     String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                     backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);

                     try {
                         JSONObject object = new JSONObject(backlogJsonStr);
                         // getJSONObject throws when data is missing or not an object; that lands
                         // in the catch, and nothing is sent to WeChat.
                         JSONObject object1 = object.getJSONObject("data");
                         String noncestr = object1.optString("noncestr");
                         String timeStamp = object1.optString("timestamp");
                         String prepayid = object1.optString("prepayid");
                         String sign = object1.optString("sign");
                         // A local IWXAPI registered with Constants.APP_ID is used here, not the
                         // field api from onCreate.
                         IWXAPI api = WXAPIFactory.createWXAPI(OrderPay.this, null);
                         api.registerApp(Constants.APP_ID);
                         PayReq request = new PayReq();
                         request.appId = "YOUR_WX_APP_ID";
                         request.partnerId = "YOUR_WX_PARTNER_ID";
                         // prepayId, nonceStr, timeStamp and sign are copied straight from the
                         // server reply; packageValue is the fixed text Sign=WXPay.
                         request.prepayId = prepayid;
                         request.packageValue = "Sign=WXPay";
                         request.nonceStr = noncestr;
                         request.timeStamp = timeStamp;
                         request.sign = sign;
                         // Toasts whether getWXAppSupportAPI reaches the fixed threshold, then
                         // sends the request whatever that result is.
                         ToastUtil.showToast("是否支持支付" + (api.getWXAppSupportAPI() >= 570425345));
                         ToastUtil.showToast("正在调起支付");
                         api.sendReq(request);
                     } catch (JSONException e) {
                         e.printStackTrace();
                     }
                 }
            });
            Looper.myLooper().quitSafely();
            Looper.loop();
        }


    }

    /**
     * Current time in whole seconds, e.g. 1234567 ms gives 1234.
     */
    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Picks a random int from 0 to 9999 and passes the bytes of its decimal text, e.g. 42 as the
     * characters 42, to Md5Util.getMessageDigest.
     */
    private String genNonceStr() {
        Random random = new Random();
        return Md5Util.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

}
