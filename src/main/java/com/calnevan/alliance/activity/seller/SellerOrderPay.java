/*
 * Lets the buyer pay an order, named by the OrderNo and totalPrice extras, from the stored balance
 * (ep) or through WeChat Pay; the third option only shows a toast. Balance payment starts a
 * one-minute resend countdown, requests an SMS code, and opens a dialog. There, the entered code,
 * member code, order number and token are posted as JSON, and the server's data field decides
 * success. WeChat payment runs on a worker thread that posts the order and builds a PayReq from
 * the returned fields. Every response is unwrapped the same way: backslashes removed, outer quotes
 * trimmed, then parsed.
 */
package com.calnevan.alliance.activity.seller;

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
import android.widget.TextView;
import android.widget.Toast;

import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.order.ShopOrder;
import com.calnevan.alliance.common.Constants;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class SellerOrderPay extends Activity implements View.OnClickListener{
    /**
     * Resend flag. It is 0 until the first countdown finishes and 1 afterwards, which makes later
     * resend taps restart the countdown.
     */
    private int key=0;
    private Button btn_again;
    private EditText et_Moblie;
    private Double mAmount;
    private IWXAPI api;
    private static Boolean recharge;
    private TimeCount time;
    private TextView tv_amount;
    private TextView tv_ep_balance;

    /**
     * Static, so it is shared by every instance, and each onCreate overwrites it with the latest
     * intent's order number.
     */
    static String OrderNo;
    static Context content;
    static Intent intent1;

    String MemberCode;
    String Token;
    String ep ;
    String Validation = null;
    EditText et_test;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_orderpay);
        // 60,000 ms in total with a tick every 1,000 ms, so the resend button counts down in whole
        // seconds for one minute.
        time = new TimeCount(60000, 1000);
        // A missing totalPrice extra gives 0, so any non-negative balance passes the balance
        // check.
        mAmount = getIntent().getDoubleExtra("totalPrice", 0);
        OrderNo = getIntent().getStringExtra("OrderNo");
        initData();
        initView();
    }

    private void initData(){
        // Reads the member code, token and balance from shared preferences. UseWxPay calls this
        // again on its worker thread before building its request.
        MemberCode = SharedPreferencesUtil.getString(this, "MemberCode");
        Token = SharedPreferencesUtil.getString(this, "token");
        ep = SharedPreferencesUtil.getString(this, "money");
    }
    private void initView() {
        findViewById(R.id.ll_goback).setOnClickListener(this);
        findViewById(R.id.rl_sellerEp).setOnClickListener(this);
        findViewById(R.id.rl_sellerWX).setOnClickListener(this);
        findViewById(R.id.rl_sellerZFB).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_goback:
                onBackPressed();
                break;
            case R.id.rl_sellerEp:
                //当点击ep支付方式时，发送手机验证码并显示支付对话框
                if(Double.valueOf(ep)>=mAmount){
                    // The timer starts before the dialog exists. Its first tick is delivered
                    // later, by which time EP_pay below has assigned btn_again in this same click.
                    time.start();
                    getMoblieCode();
                    EP_pay();
                }else {
                    ToastUtil.showToast("余额不足，请选择其他方式支付或者充值");
                }
                break;
            case R.id.rl_sellerWX:
                new Thread(new UseWxPay()).start();
                break;
            case R.id.rl_sellerZFB:
              ToastUtil.showToast("接口升级中。。。。。。");
                break;
            default:
                break;
        }
    }

    private void EP_pay() {
        final Dialog lDialog = new Dialog(this, R.style.Translucent_NoTitle);
        // Android requires this to be called before setContentView.
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.dialog_eppay);
        et_Moblie = (EditText) lDialog.findViewById(R.id.et_Moblie);
        Validation = et_Moblie.getText().toString().trim();
        btn_again = (Button) lDialog.findViewById(R.id.btn_againMobile);
        lDialog.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                lDialog.dismiss();
                Toast.makeText(SellerOrderPay.this, "取消", Toast.LENGTH_SHORT).show();
            }
        });
        lDialog.findViewById(R.id.tv_ok_pay).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Map map = new HashMap<>();
                // The code is read again when OK is tapped. An empty entry, or the literal text
                // "null", shows the enter-code toast and sends nothing.
                Validation = et_Moblie.getText().toString().trim();
                if (!Validation.equals("") && !Validation.equals("null")) {
                    map.put("MemberCode", MemberCode);
                    map.put("OrderNo", OrderNo);
                    map.put("Validation", et_Moblie.getText().toString().trim());
                    map.put("Token", Token);
                    Gson gson = new Gson();
                    String json = gson.toJson(map);
                    HttpClient.postJson(NetWorkConstant.EP_PAY, json, new HttpResponseHandler() {
                        public void handleSuccessMessage(int statusCode, Headers headers, String content) {
                            super.onSuccess(statusCode, headers, content);
                            String backlogJsonStr = content;
                            // This is the same unwrapping as the other handlers: strip every
                            // backslash, then drop the first and last characters, turning a
                            // quoted, escaped JSON string into an object literal.
                            String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                            if (backlogJsonStr != null) {
                                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                            }
                            try {
                                String data = new JSONObject(backlogJsonStr).optString("data");
                                // Only a data value exactly equal to the success text counts as
                                // paid, and that path opens ShopOrder with WwwType "www". Any
                                // other value shows the failure toast. Both paths close the
                                // dialog, but a JSON parse error leaves it open.
                                if (data.equals("支付成功")) {
                                    ToastUtil.showToast("支付成功");
                                    Intent intent = new Intent(SellerOrderPay.this, ShopOrder.class);
                                    intent.putExtra("WwwType", "www");
                                    startActivity(intent);
                                    lDialog.dismiss();
                                } else {
                                    ToastUtil.showToast("支付失败");
                                    lDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else {
                    ToastUtil.showToast("请输入验证码");
                }
            }
        });
        btn_again.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(SellerOrderPay.this, "已发送验证码", Toast.LENGTH_SHORT).show();
                // While key is still 0, the code is requested again without restarting the timer.
                // Once the first countdown has finished, each resend also restarts the one-minute
                // countdown.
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
     * Reads the member code and token again before each request. The response is unwrapped but its
     * content is not read further, so the call matters only for having the server send the code.
     */
    private void getMoblieCode() {
        MemberCode = SharedPreferencesUtil.getString(this,"MemberCode");
        Token = SharedPreferencesUtil.getString(this,"token");
        Map map = new HashMap<>();
        map.put("MemberCode",MemberCode);
        map.put("Token",Token);
        Gson gson = new Gson();
        String json = gson.toJson(map);
        HttpClient.postJson(NetWorkConstant.EP_MOBILE,json, new HttpResponseHandler() {
            @Override
            public void handleSuccessMessage(int statusCode, Headers headers, String content) {
                super.onSuccess(statusCode, headers, content);
                String backlogJsonStr = content;
                String backlogJsonStrTmp = backlogJsonStr.replace("\\","");
                backlogJsonStr = backlogJsonStrTmp.substring(1,backlogJsonStrTmp.length()-1);
            }
        });
    }

   /**
    * Drives the resend button. Each tick disables it, sets the greyed background, and shows the
    * remaining whole seconds: 42,300 ms left shows "42秒". onFinish re-enables it with the resend
    * label and sets key to 1. It depends on btn_again having been assigned by EP_pay before the
    * first tick.
    */
   class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            btn_again.setText("重发");
            btn_again.setClickable(true);
            key = 1;
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            btn_again.setClickable(false);
            btn_again.setText(millisUntilFinished / 1000 + "秒");
            btn_again.setBackgroundResource(R.drawable.text_img_no);
        }
    }

    /**
     * Worker-thread task for WeChat Pay. It posts the order number, member code and token. On
     * success, it copies noncestr, timestamp, prepayid and sign from the data object into a PayReq
     * and sends that through the WeChat API.
     */
    public class UseWxPay implements Runnable {
        @Override
        public void run() {
            initData();
            // HttpClient answers on the main thread, so this thread's Looper has nothing to wait
            // for: it is quit before loop(), which then returns and lets the thread end.
            Looper.prepare();
            Map map = new HashMap();
            map.put("OrderNo", OrderNo);
            map.put("MemberCode", MemberCode);
            map.put("Token", Token);
            Gson gson = new Gson();
            String json = gson.toJson(map);
            HttpClient.postJson(NetWorkConstant.wxPay, json, new HttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);

                    String backlogJsonStr = content;
                    String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                    backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                    try {
                        JSONObject object = new JSONObject(backlogJsonStr);
                        //获取到一个对象
                        JSONObject object1 = object.getJSONObject("data");
                        String noncestr = object1.optString("noncestr");
                        String timeStamp = object1.optString("timestamp");
                        String prepayid = object1.optString("prepayid");
                        String sign = object1.optString("sign");
                        // A fresh IWXAPI is created and registered with Constants.APP_ID on every
                        // successful response.
                        IWXAPI api = WXAPIFactory.createWXAPI(SellerOrderPay.this, null);
                        api.registerApp(Constants.APP_ID);
                        PayReq request = new PayReq();
                        request.appId = "YOUR_WECHAT_APP_ID";
                        request.partnerId = "YOUR_WECHAT_PARTNER_ID";
                        request.prepayId = prepayid;
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr = noncestr;
                        request.timeStamp = timeStamp;
                        request.sign = sign;
                        // The support check only feeds a toast; sendReq runs whether it is true or
                        // false.
                        boolean iswxppi = api.getWXAppSupportAPI() >= 570425345 ? true : false;
                        ToastUtil.showToast("是否支持支付" + String.valueOf(iswxppi));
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
}
