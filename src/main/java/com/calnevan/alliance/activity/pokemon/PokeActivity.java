/*
 * Pays for a member level with EP as soon as the screen opens. onCreate starts the 60-second
 * countdown, requests a verification code and shows the code dialog, in that order. The dialog's
 * confirm posts level code, member code, code and token to the order endpoint. Success opens the
 * order list and closes this screen. Any other reply shows a low-balance dialog that offers EP
 * recharge. The dialog's back icon and both buttons of the balance dialog also finish the
 * activity.
 */
package com.calnevan.alliance.activity.pokemon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.mine.EpRechargeActivity;
import com.calnevan.alliance.activity.order.ShopOrder;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.utils.ActivityUtils;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class PokeActivity extends Activity {
    /**
     * 0 until the first countdown finishes, then 1; only at 1 does a resend restart the countdown.
     */
    private int key = 0;
    private TimeCount time;
    /**
     * Set in turn by two sources: getMoblieCode loads it from preferences, then EP_pay replaces it
     * with the intent's extra. A later resend loads the preference value again, and the next
     * confirm sends that value.
     */
    private String MemberCode;
    private String Token;
    EditText et_Moblie;
    Button btn_again;
    String Validation = null;
    private String MemberLevelCode;// 等级代码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poke);
        // The timer and the code request start before EP_pay builds btn_again; TimeCount writes to
        // btn_again, so EP_pay has to run in this same onCreate.
        time = new TimeCount(60000, 1000);
        time.start();
        getMoblieCode();
        EP_pay();
    }

    private void EP_pay() {
        Intent intent = getIntent();
        // Level, member code and token come from the intent; the token extra's key is the
        // lower-case token.
        MemberLevelCode = intent.getStringExtra("MemberLevelCode");
        MemberCode = intent.getStringExtra("MemberCode");
        Token = intent.getStringExtra("token");
        final Dialog lDialog = new Dialog(this, R.style.Translucent_NoTitle);   //create the Dialog here
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        lDialog.setContentView(R.layout.dialog_eppay);

        et_Moblie = (EditText) lDialog.findViewById(R.id.et_Moblie);
        Validation = et_Moblie.getText().toString().trim();
        btn_again = (Button) lDialog.findViewById(R.id.btn_againMobile);
        ImageView iv_back = (ImageView) lDialog.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lDialog.dismiss();
                Toast.makeText(PokeActivity.this, "取消", Toast.LENGTH_SHORT).show();
                // Cancelling closes the whole screen, not just the dialog.
                finish();
            }
        });

        TextView tv_sure = (TextView) lDialog.findViewById(R.id.tv_ok_pay);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty code is rejected; the typed text is read again for the request.
                if (et_Moblie.getText().toString().trim().isEmpty()) {
                    ToastUtil.showToast("请输入验证码");
                } else {
                    Toast.makeText(PokeActivity.this, "确认支付", Toast.LENGTH_SHORT).show();
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("MemberLevelCode", MemberLevelCode);
                    param.put("MemberCode", MemberCode);
                    param.put("MobileCode", et_Moblie.getText().toString().trim());
                    param.put("Token", Token);
                    Gson g = new Gson();
                    String parms = g.toJson(param);
                    HttpClient.postJson(NetWorkConstant.CreatOrder, parms, new HttpResponseHandler() {
                        @Override
                        public void handleSuccessMessage(int i, Headers headers, String respose) {
                            super.onSuccess(i, headers, respose);
                            String backlogJsonStr = respose;
                            // Removes every backslash and cuts the first and last characters, e.g.
                            // the body "{\"data\":1}" with its outer quotes becomes {"data":1}.
                            String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                            if (backlogJsonStr != null) {
                                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1)
                                ;
                            }
                            JSONObject object = null;
                            try {
                                object = new JSONObject(backlogJsonStr);
                                // Only the exact data text 支付成功 counts as success. Any other
                                // reply, including a missing data field, shows the failure toast
                                // and opens the low-balance dialog.
                                if (object.optString("data").equals("支付成功")) {
                                    ToastUtil.showToast("支付成功");
                                    Intent intent = new Intent(PokeActivity.this, ShopOrder.class);
                                    startActivity(intent);
                                    lDialog.dismiss();
                                    finish();
                                } else {
                                    ToastUtil.showToast("支付失败");
                                    showEpRechargeDialog();
                                    lDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                // A reply that does not parse only prints the trace and leaves the
                                // code dialog open.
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
                // The else branch is reached only before the first countdown ends, and then it
                // requests a code without restarting the timer.
                Toast.makeText(PokeActivity.this, "已发送验证码", Toast.LENGTH_SHORT).show();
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
     * Shows a wrap-content dialog whose text is changed to the low-balance message. Both buttons
     * dismiss it and finish this activity. Confirm opens EpRechargeActivity before it finishes.
     */
    public void showEpRechargeDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.clear_history_alert);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lp);
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        TextView textView = (TextView) dialog.findViewById(R.id.textView5);
        textView.setText("余额不足！");
        dialog.show();
        final Button cancel = (Button) dialog.findViewById(R.id.cancel_action);
        Button confirm = (Button) dialog.findViewById(R.id.confirm_action);
        confirm.setText("Ep充值");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ActivityUtils.startWithoutFinish(PokeActivity.this, EpRechargeActivity.class);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further onTick and onFinish calls, which would otherwise go on writing to
        // btn_again after the screen is gone.
        time.cancel();
    }

    /**
     * Overwrites the intent values that EP_pay stored with the preference values. It then posts
     * them to the code endpoint, and the reply is unwrapped but not used.
     */
    private void getMoblieCode() {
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
                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
            }
        });
    }

    //设置时间按钮的计时问题
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Set before the button is re-enabled, so a resend tap always sees 1 and restarts the
            // timer.
            key = 1;
            btn_again.setText("重发");
            btn_again.setClickable(true);//可以点击
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_again.setClickable(false);
            // Whole seconds left, e.g. 30999 ms shows 30秒.
            btn_again.setText(millisUntilFinished / 1000 + "秒");
            btn_again.setBackgroundResource(R.drawable.text_img_no);
        }
    }
}
