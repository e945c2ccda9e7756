/*
 * Runs the payment screen for a shop order: the amount and order number arrive in the launching
 * intent, and the user pays with the stored EP balance, WeChat Pay or the unfinished zfb option.
 * EP payment requests an SMS code, starts a 60-second resend countdown and opens a dialog whose
 * confirm button posts the code with the member's credentials. WeChat payment posts the order on a
 * new thread, builds a PayReq from the server's reply and hands it to the WeChat app. Member code,
 * token and balance come from SharedPreferencesUtil, and the static OrderNo is shared by every
 * request.
 */
package com.calnevan.alliance.activity.ev;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.order.OrderDeatils;
import com.calnevan.alliance.activity.order.ShopOrder;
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

/**
 * Ev商城-订单支付
 */
public class EvOrderPayActivity extends Activity implements View.OnClickListener {
    /**
     * Code typed in the EP dialog; it is re-read from et_Moblie on every confirm tap before it is
     * checked.
     */
    String Validation = null;//验证码
    EditText et_Moblie, et_test;
    String MemberCode, Token;
    static Intent intent1;
    private IWXAPI api;
    /**
     * Total from the "totalPrice" extra; zero starts the EP flow at once, otherwise it is compared
     * with the ep balance.
     */
    private Double mAmount;
    private TextView tv_amount;
    private TextView tv_ep_balance;//EP余额
    /**
     * Locks the resend button for 60 seconds once a code has been requested.
     */
    private TimeCount time;
    /**
     * Static, so it outlives the instance and the getter and setter reach it from other classes;
     * each onCreate overwrites it from the intent.
     */
    static String OrderNo;//订单编号

    /**
     * Balance is kept as text and parsed with Double.valueOf only on tap, so a non-numeric stored
     * value throws NumberFormatException there.
     */
    String ep;//Ep币余额

    public static String getOrderNo() {
        return OrderNo;
    }

    public static void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    static Context content;

    Button btn_again;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ev_oder_pay);
        // 60000 ms total with a 1000 ms interval gives about 60 ticks.
        time = new TimeCount(60000, 1000);
        api = WXAPIFactory.createWXAPI(EvOrderPayActivity.this, Constants.APP_ID, false);
        Intent intent = getIntent();
        // Bundle.getDouble returns 0.0 when the key is absent, so a missing "totalPrice" also
        // takes the zero-amount branch below.
        mAmount = intent.getExtras().getDouble("totalPrice");//获取传过来的金额
        OrderNo = intent.getStringExtra("OrderNo");//订单编号
        // This runs before initData, which is fine because getMoblieCode loads its own credentials
        // and the confirm tap comes after initData has set MemberCode and Token.
        if (0 == mAmount) {
            time.start();
            getMoblieCode();
            EP_pay();
        }

        initData();
        initView();
    }

    private void initData() {
        MemberCode = SharedPreferencesUtil.getString(EvOrderPayActivity.this, "MemberCode");
        Token = SharedPreferencesUtil.getString(EvOrderPayActivity.this, "token");
        ep = SharedPreferencesUtil.getString(this, "money");//ep币
    }

    private void initView() {
        findViewById(R.id.ll_goback).setOnClickListener(this);
        findViewById(R.id.rl_pay_ep).setOnClickListener(this);
        findViewById(R.id.rl_pay_wx).setOnClickListener(this);
        findViewById(R.id.rl_pay_zfb).setOnClickListener(this);

        this.tv_amount = ((TextView) findViewById(R.id.tv_cart_total));
        tv_ep_balance = (TextView) findViewById(R.id.tv_ep_balance);
        tv_ep_balance.setText(ep + ")");

        // Uses the device locale, so 12.5 becomes "12.50", or "12,50" where a comma is the decimal
        // mark.
        String price = String.format(Locale.getDefault(), "%.2f", mAmount);
        this.tv_amount.setText("￥ " + price);

        MemberCode = SharedPreferencesUtil.getString(EvOrderPayActivity.this, "MemberCode");

        Gson gson = new Gson();
        gson.toJson(MemberCode);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_goback:
                Intent intent = new Intent(this, OrderDeatils.class);
                // Reads the order number again from the launching extras and forwards WwwType so
                // the details screen opens the same order.
                String OrderNo = getIntent().getExtras().getString("OrderNo");//订单编码

                intent.putExtra("WwwType", getIntent().getStringExtra("WwwType"));

                intent.putExtra("OrderNo", OrderNo);
                startActivity(intent);
                finish();
                break;
            case R.id.rl_pay_ep:
                // Equal values count as enough: a balance of "10.00" against 10.0 passes.
                if (Double.valueOf(ep) >= mAmount) {//判断余额是否足够
                    // Countdown, code request, then dialog; the ticks touch btn_again, which
                    // EP_pay assigns before the first tick is handled on the main thread.
                    time.start();
                    getMoblieCode();
                    EP_pay();
                } else {
                    ToastUtil.showToast("余额不足，请选择其他方式支付或者充值");
                }
                break;
            case R.id.rl_pay_wx:
                WxPayAction wxPayAction = new WxPayAction();
                wxPayAction.setPayUseing("shopping");
                wxPayAction.setWwwType(getIntent().getStringExtra("WwwType"));
                // The prepay request runs on its own thread and the activity finishes without
                // waiting; the reply handler still uses this activity as its context.
                new Thread(new UseWxPay()).start();

                finish();
                break;
            case R.id.rl_pay_zfb:
                Toast.makeText(EvOrderPayActivity.this, "接口对接中、请等待", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    //EP支付
    private void EP_pay() {
        // A new dialog is built on each call, so the et_Moblie and btn_again fields always point
        // at the latest one.
        final Dialog lDialog = new Dialog(this, R.style.Translucent_NoTitle);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.dialog_eppay);
        et_Moblie = (EditText) lDialog.findViewById(R.id.et_Moblie);//验证码
        Validation = et_Moblie.getText().toString().trim();
        btn_again = (Button) lDialog.findViewById(R.id.btn_againMobile);//重发验证码

        ImageView iv_back = (ImageView) lDialog.findViewById(R.id.iv_back);//返回
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lDialog.dismiss();
                Toast.makeText(EvOrderPayActivity.this, "取消", Toast.LENGTH_SHORT).show();
            }
        });
        TextView tv_ok_pay = (TextView) lDialog.findViewById(R.id.tv_ok_pay);//确认支付
        tv_ok_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Validation = et_Moblie.getText().toString().trim();
                // Rejects an empty entry and the literal text "null".
                if (!Validation.equals("") && !Validation.equals("null")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("MemberCode", MemberCode);//用户Code
                    map.put("OrderNo", OrderNo);//订单编码
                    map.put("Validation", et_Moblie.getText().toString().trim());//验证码
                    map.put("Token", Token);
                    Gson gson = new Gson();
                    String json = gson.toJson(map);
                    HttpClient.postJson(NetWorkConstant.EP_PAY, json, new HttpResponseHandler() {
                        @Override
                        public void handleSuccessMessage(int statusCode, Headers headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            String backlogJsonStr = responseString;
                            // Unwraps a quoted, escaped JSON string: "\"{\\\"data\\\":1}\"" loses
                            // its backslashes and then its first and last quote, leaving
                            // {"data":1}.
                            String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                            if (backlogJsonStr != null) {
                                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                            }

                            try {
                                JSONObject jsonObject = new JSONObject(backlogJsonStr);
                                // Success means the "data" field equals this exact text; any other
                                // reply shows "msg" and closes the dialog, leaving the user here
                                // to pick again.
                                if (jsonObject.optString("data").equals("支付成功")) {//支付成功
                                    ToastUtil.showToast("支付成功");
                                    // Opens the order list filtered with WwwType "ev" and finishes
                                    // this screen.
                                    Intent intent = new Intent(EvOrderPayActivity.this, ShopOrder.class);
                                    intent.putExtra("WwwType", "ev");
                                    EvOrderPayActivity.this.startActivity(intent);
                                    EvOrderPayActivity.this.finish();
                                    lDialog.dismiss();
                                } else {
                                    ToastUtil.showToast(jsonObject.optString("msg"));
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
        //重新发送验证码
        btn_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(EvOrderPayActivity.this, "已发送验证码", Toast.LENGTH_SHORT).show();
                // Resending does not restart the countdown; only the code request is repeated.
                getMoblieCode();
            }
        });
        lDialog.show();
    }

    //获取手机验证码
    private void getMoblieCode() {
        // Loads credentials itself because on the zero-amount path it runs before initData.
        MemberCode = SharedPreferencesUtil.getString(this, "MemberCode");
        Token = SharedPreferencesUtil.getString(this, "token");
        Map<String, String> map = new HashMap<>();
        map.put("MemberCode", MemberCode);//用户Code
        map.put("Token", Token);
        Gson gson = new Gson();
        String json = gson.toJson(map);
        HttpClient.postJson(NetWorkConstant.EP_MOBILE, json, new HttpResponseHandler() {
            @Override
            public void handleSuccessMessage(int statusCode, Headers headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                String backlogJsonStr = responseString;
                String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
            }
        });
    }


    /**
     * 生成时间戳（秒）
     */
    private long genTimeStamp() {
        // Whole seconds since the epoch, with the milliseconds truncated: 5250 ms gives 5.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 生成随机数
     *
     * @return string
     */
    private String genNonceStr() {
        Random random = new Random();
        // Hashes the decimal text of a random number from 0 to 9999 with Md5Util.
        return Md5Util.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    /**
     * 验证码倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the text and clickability; the background set in onTick is left as it is.
            btn_again.setText("重发");
            btn_again.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick shows whole seconds left, so 42700 ms remaining shows "42秒".
            btn_again.setClickable(false);
            btn_again.setText(millisUntilFinished / 1000 + "秒");
            btn_again.setBackgroundResource(R.drawable.text_img_no);
        }
    }

    public class UseWxPay implements Runnable {
        @Override
        public void run() {
            // Reloads member code, token and balance on the worker thread before building the
            // request.
            initData();
            Map<String, String> map = new HashMap<>();
            map.put("OrderNo", OrderNo);//订单编码
            map.put("MemberCode", MemberCode);
            map.put("Token", Token);
            Gson gson = new Gson();
            String json = gson.toJson(map);
            HttpClient.postJson(NetWorkConstant.wxPay, json, new HttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String responseString) {
                    super.onSuccess(statusCode, responseString);
                    String backlogJsonStr = responseString;
                    String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                    // Same unwrapping as the EP reply: strip the backslashes, then the first and
                    // last character.
                    backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                    try {
                        JSONObject object = new JSONObject(backlogJsonStr);
                        // getJSONObject throws if "data" is missing or not an object, so no
                        // payment is started and only the trace is printed.
                        JSONObject object1 = object.getJSONObject("data");
                        String noncestr = object1.optString("noncestr");
                        String timestamp = object1.optString("timestamp");
                        String prepayid = object1.optString("prepayid");
                        String sign = object1.optString("sign");

                        // A separate IWXAPI instance registered with Constants.APP_ID; the field
                        // api created in onCreate is not used here.
                        IWXAPI api = WXAPIFactory.createWXAPI(EvOrderPayActivity.this, null);
                        api.registerApp(Constants.APP_ID);

                        PayReq request = new PayReq();
                        request.appId = "YOUR_WX_APP_ID";
                        request.partnerId = "YOUR_WX_PARTNER_ID";
                        request.prepayId = prepayid;
                        // Nonce, timestamp, prepay id and signature are copied unchanged from the
                        // server reply, so the client signs nothing itself.
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr = noncestr;
                        request.timeStamp = timestamp;
                        request.sign = sign;

                        //判断是可以使用微信支付
                        ToastUtil.showToast("是否支持支付" + String.valueOf(api.getWXAppSupportAPI() >= 0x22000001));
                        // The support check compares the installed WeChat API level with a fixed
                        // threshold and only reports the result in a toast; the request is sent
                        // either way.
                        ToastUtil.showToast("正在调起支付");
                        // Hands the request to the WeChat app; the payment result is not handled
                        // in this class.
                        api.sendReq(request);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }
}
