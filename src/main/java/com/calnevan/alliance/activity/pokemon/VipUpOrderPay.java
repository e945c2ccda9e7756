/*
 * Payment screen for a membership upgrade, using the same phone-code confirmation flow as the
 * order payment screen. It reads the total from the launching Intent and credentials from shared
 * preferences. With a zero total it starts the resend countdown, asks the server to send a phone
 * code and opens the code dialog at once; with any other total onCreate only shows the layout.
 * Confirming posts the member code, member level code, entered code and token to the
 * order-creation endpoint and, on the success text, opens the shop order list.
 */
package com.calnevan.alliance.activity.pokemon;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.order.ShopOrder;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class VipUpOrderPay extends AppCompatActivity {
    /**
     * Total from the "totalPrice" extra; here it is only compared with zero.
     */
    private Double mAmount;
    private TimeCount time;
    String ep;
    Button btn_again;
    EditText et_Moblie;
    String MemberCode;
    String Token;
    String MemberLevelCode;
    String Validation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before setContentView, because window features must be requested before content
        // is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pokemon_vip_up);
        // 60 000 ms counted in 1 000 ms ticks for the resend button.
        time = new TimeCount(60000, 1000);
        Intent intent = getIntent();
        // getExtras() must not be null; a missing "totalPrice" extra reads as 0.0 and takes the
        // zero-total branch below.
        mAmount = intent.getExtras().getDouble("totalPrice");
        MemberCode = SharedPreferencesUtil.getString(VipUpOrderPay.this, "MemberCode");
        Token = SharedPreferencesUtil.getString(VipUpOrderPay.this, "token");
        ep = SharedPreferencesUtil.getString(VipUpOrderPay.this, "money");
        // Only a zero total opens the code dialog; any other amount leaves the screen with just
        // its layout and no handlers set in this class.
        if (0 == mAmount) {
            time.start();
            getMoblieCode();
            EP_pay();
        }
    }

    /**
     * Each call builds a new dialog and replaces et_Moblie and btn_again with its views, which the
     * confirm handler and the countdown use.
     */
    private void EP_pay() {
        final Dialog lDialog = new Dialog(VipUpOrderPay.this, R.style.Translucent_NoTitle);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.dialog_eppay);
        et_Moblie = (EditText) lDialog.findViewById(R.id.et_Moblie);
        Validation = et_Moblie.getText().toString().trim();
        btn_again = (Button) lDialog.findViewById(R.id.btn_againMobile);
        ImageView iv_back = (ImageView) lDialog.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                lDialog.dismiss();
                Toast.makeText(VipUpOrderPay.this, "取消", Toast.LENGTH_SHORT).show();
            }
        });
        TextView tv_ok_pay = (TextView) lDialog.findViewById(R.id.tv_ok_pay);
        tv_ok_pay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Posts whatever is in the code field, empty included, together with the member
                // and level codes and the token.
                Toast.makeText(VipUpOrderPay.this, "确认支付", Toast.LENGTH_SHORT).show();
                Map<String, String> map = new HashMap<String, String>();
                map.put("MemberCode", MemberCode);
                map.put("MemberLevelCode", MemberLevelCode);
                map.put("MobileCode", et_Moblie.getText().toString().trim());
                map.put("Token", Token);
                Gson gson = new Gson();
                String jsonstr = gson.toJson(map);
                HttpClient.postJson(NetWorkConstant.CreatOrder, jsonstr, new HttpResponseHandler() {

                    @Override
                    public void handleSuccessMessage(int statusCode, Headers headers, String jsonStr) {
                        super.onSuccess(statusCode, headers, jsonStr);
                        String backlogJsonStr = jsonStr;
                        // Unwraps the quoted, escaped reply: backslashes removed and the first and
                        // last characters cut before parsing.
                        backlogJsonStr = backlogJsonStr.replace("\\", "");
                        if (backlogJsonStr != null) {
                            backlogJsonStr = backlogJsonStr.substring(1, backlogJsonStr.length() - 1);
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(backlogJsonStr);
                            String BackLogIds = jsonObject.optString("data");
                            // Only this exact text in "data" counts as success; any other reply
                            // shows a fixed failure toast and closes the dialog. On success this
                            // activity stays open beneath the order list.
                            if (BackLogIds.equals("支付成功")) {
                                ToastUtil.showToast("支付成功");
                                Intent intent = new Intent(VipUpOrderPay.this, ShopOrder.class);
                                startActivity(intent);
                                lDialog.dismiss();
                            } else {
                                ToastUtil.showToast("支付失败");
                                lDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            // An unparseable reply is only logged and the dialog stays open.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        btn_again.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(VipUpOrderPay.this, "已发送验证码", Toast.LENGTH_SHORT).show();
                // Repeats the code request without restarting the countdown.
                getMoblieCode();
            }
        });
        lDialog.show();
    }

    /**
     * 请求发送手机验证码
     */
    private void getMoblieCode() {
        // Credentials are reread from preferences on each request.
        MemberCode = SharedPreferencesUtil.getString(VipUpOrderPay.this, "MemberCode");
        Token = SharedPreferencesUtil.getString(VipUpOrderPay.this, "token");
        Map<String, String> map = new HashMap<String, String>();
        map.put("MemberCode", MemberCode);
        map.put("Token", Token);
        Gson gson = new Gson();
        String jsonstr = gson.toJson(map);
        HttpClient.postJson(NetWorkConstant.EP_MOBILE, jsonstr, new HttpResponseHandler() {

            @Override
            public void handleSuccessMessage(int statusCode, Headers headers, String jsonStr) {
                super.onSuccess(statusCode, headers, jsonStr);

                String backlogJsonStr = jsonStr;
                backlogJsonStr = backlogJsonStr.replace("\\", "");
                // The reply is unwrapped but not used further.
                backlogJsonStr = backlogJsonStr.substring(1, backlogJsonStr.length() - 1);

            }
        });
    }

    /**
     * 重发验证码倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // At zero the button shows the resend text and becomes clickable again.
            btn_again.setText("重发");
            btn_again.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the button and shows whole seconds left, e.g. 42 300 ms shows
            // "42秒".
            btn_again.setClickable(false);
            btn_again.setText((millisUntilFinished / 1000) + "秒");
            btn_again.setBackgroundResource(R.drawable.text_img_no);
        }
    }
}
