/*
 * Runs the new-member sign-up screen. It sends a verification-code request for the entered phone
 * number and then a registration request with that number, the code, a hashed password and an
 * optional recommender code. The auth flag stops repeat code requests. A child thread posts one
 * message per second to mHandler, which counts down on the button and reopens auth when it gets
 * the -1 sentinel. Both server replies are unwrapped from a quoted, backslash-escaped JSON string
 * before fastjson parses them into YanZhengMaResponse.
 */
package com.calnevan.alliance.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnevan.alliance.R;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.MobileBean;
import com.calnevan.alliance.model.RegisterBean;
import com.calnevan.alliance.model.YanZhengMaResponse;
import com.calnevan.alliance.utils.CommonUtil;
import com.calnevan.alliance.utils.Md5Util;
import com.calnevan.alliance.utils.ThreadUtils;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Request;

public class RegisterActivity extends Activity implements View.OnClickListener {
    private static final String TAG = RegisterActivity.class.getSimpleName();
    private TextView tv_title;
    private LinearLayout bt_back;
    private Button bt_yanzhen;
    private Button bt_register;
    /**
     * Re-read from the phone field on every click, so register() sends whatever number is in the
     * field at that moment, not necessarily the number the code was sent to.
     */
    private String phone = "";
    private String password = "";
    private String yanzheng = "";
    private EditText et_phone;
    private EditText et_mima;
    private EditText et_shibiema;
    private EditText et_yangzheng;
    private MobileBean mobileBean;
    private RegisterBean registerBean;
    /**
     * Set only inside requestAuth(), so it stays null until a code has been requested in this
     * activity instance, and register() sends it as it is.
     */
    private String appinfo;
    /**
     * Shared by both request callbacks and holds whichever parsed reply arrived last.
     */
    private YanZhengMaResponse yanZhengMaResponse;
    private RelativeLayout rl_shibiema;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        bt_back = (LinearLayout) findViewById(R.id.btn_main_back);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        bt_register = (Button) findViewById(R.id.bt_register_wancheng);
        bt_yanzhen = (Button) findViewById(R.id.bt_ryanzheng);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_shibiema = (EditText) findViewById(R.id.et_shibiema);
        rl_shibiema = (RelativeLayout) findViewById(R.id.rl_shibiema);
        et_mima = (EditText) findViewById(R.id.et_mima);
        et_yangzheng = (EditText) findViewById(R.id.et_yangzheng);
        tv_title.setText("新会员注册");
        // When the launching intent carries this extra, the recommender row is shown pre-filled.
        // Otherwise the row is hidden, and register() still sends the hidden field's trimmed text
        // as the recommender.
        String sbm= getIntent().getStringExtra("识别码");
        if(TextUtils.isEmpty(sbm)){
            rl_shibiema.setVisibility(View.GONE);
        }else {
            rl_shibiema.setVisibility(View.VISIBLE);
            et_shibiema.setText(sbm);
        }
        setOnClickListener();
    }
    private void setOnClickListener() {
        bt_back.setOnClickListener(this);
        bt_register.setOnClickListener(this);
        bt_yanzhen.setOnClickListener(this);
    }
    /**
     * Gate for sending a verification code. It starts true, requestAuth() sets it false, and it
     * returns to true on an invalid number, a refused send, a request failure, or the end of the
     * countdown.
     */
    boolean auth = true;
    @Override
    public void onClick(View view) {
        // Read before the switch so that both the code button and the register button see the
        // current field text.
        phone = et_phone.getText().toString().trim();
        switch (view.getId()) {
            case R.id.bt_ryanzheng:
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast("请先填写手机号码");
                } else if (auth) {
                    requestAuth();

                } else {
                    ToastUtil.showToast("请稍后再点击发送");
                }
                break;
            case R.id.bt_register_wancheng:
                register();
                break;
            case R.id.btn_main_back:
                onBackPressed();
                break;
        }
    }
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there. This lets the countdown thread change the button text safely.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // obj holds a boxed Integer. Values 60 down to 1 show "60s  后重发" and so on, and -1 is
            // the sentinel that restores the label and reopens auth.
            int time = (int) msg.obj;
            if (time != -1) {
                bt_yanzhen.setText(time + "s  后重发");
            } else {
                bt_yanzhen.setText("获取验证码");
                auth = true;
            }
        }
    };

    private void requestAuth() {
        if (!CommonUtil.isMobile(phone)) {
            ToastUtil.showToast("请检查手机号码是否合法");
            auth = true;
        } else {
            // No second send until this one is refused or fails, or its countdown ends.
            auth = false;
            Context context = getApplicationContext();

            if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                appinfo = CommonUtil.getPhoneID();
            } else {
                appinfo = CommonUtil.getPhoneID();
            }
            mobileBean = new MobileBean();
            mobileBean.setMobile(phone);
            mobileBean.setAppInfo(appinfo);
            Gson gson = new Gson();
            String json = gson.toJson(mobileBean);
            HttpClient.postJson(NetWorkConstant.mobile, json, new HttpResponseHandler() {
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    String backlogJsonStr = content;
                    // The body arrives as a quoted, escaped JSON string. Removing every backslash
                    // and then the first and last characters turns "{\"k\":\"1\"}" with its outer
                    // quotes into {"k":"1"}.
                    String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                    backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                     yanZhengMaResponse = JSON.parseObject(backlogJsonStr, YanZhengMaResponse.class);
                    // A status of "1" means the code was sent. Only this branch starts the
                    // countdown, so auth stays false until the countdown finishes.
                    if (yanZhengMaResponse.getStatus().equals("1")) {
                        ToastUtil.showToast("验证码已发出，请接收信息");
                        ThreadUtils.runOnChildThread(new Runnable() {
                            @Override
                            public void run() {
                                // Sends 60 messages one second apart, then the -1 sentinel about
                                // 60 s after the first. An interrupt is only printed, and the loop
                                // goes on to the next second.
                                for (int time = 60; time >= 1; time--) {
                                    Message mMessage = Message.obtain();
                                    mMessage.obj = time;
                                    mHandler.sendMessage(mMessage);
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                Message mMessage = Message.obtain();
                                mMessage.obj = -1;
                                mHandler.sendMessage(mMessage);
                            }
                        });
                    } else {
                        // Any other status reopens auth at once, so the user can ask again without
                        // waiting.
                        ToastUtil.showToast("由于信号影响，验证码会有延迟，请耐心等待");
                        auth = true;
                    }
                }

                @Override
                public void onFailure(Request request, IOException e) {
                    super.onFailure(request, e);
                    ToastUtil.showToast("请求失败");
                    // A network failure also reopens auth at once.
                    auth = true;
                }
            });

        }
    }

    private void register() {
        password = et_mima.getText().toString().trim();
        yanzheng = et_yangzheng.getText().toString().trim();

        // Both fields are trimmed first, so input made only of spaces counts as empty.
        if (password.isEmpty() || yanzheng.isEmpty()) {
            ToastUtil.showToast("密码和验证码不能为空");
        } else {
            // Accepts 6 to 12 ASCII letters or digits in any order: "abc123" passes, while "abc12"
            // (5 characters) and "abc_123" (underscore) fail.
            if (!password.matches("[0-9A-Za-z]{6,12}")) {
                                   ToastUtil.showToast("密码为6-12位,只能以字母开头");
            } else {
                registerBean = new RegisterBean();
                registerBean.setMobile(phone);
                // Only the MD5 of the password is put into the request body.
                registerBean.setPassword(Md5Util.MD5(password));
                registerBean.setMobileCode(yanzheng);
                registerBean.setAppInfo(appinfo);
                registerBean.setRecommender(et_shibiema.getText().toString().trim());
                Gson gson = new Gson();
                String json = gson.toJson(registerBean);
                HttpClient.postJson(NetWorkConstant.register, json, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        String backlogJsonStr = content;
                        String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                        // These lines sit outside the try below, so if the body is shorter than
                        // two characters after the backslashes are removed, substring throws here
                        // instead of being caught.
                        backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                        try {
                            yanZhengMaResponse = JSON.parseObject(backlogJsonStr, YanZhengMaResponse.class);
                            // Status "1" alone is not success: the data text is checked in order
                            // for a wrong code, an existing member, then a failure word. Any other
                            // data text is shown and the screen closes. A status other than "1"
                            // shows a failure toast, and parse errors are only printed.
                            if (yanZhengMaResponse.getStatus().equals("1")) {
                                if (yanZhengMaResponse.getData().contains("您输入的验证码不正确")) {
                                    ToastUtil.showToast("您输入的验证码不正确");
                                } else if (yanZhengMaResponse.getData().contains("已经存在")) {
                                    ToastUtil.showToast("会员已经存在");
                                } else if (yanZhengMaResponse.getData().contains("失败")) {
                                    ToastUtil.showToast("注册失败");
                                } else {
                                    ToastUtil.showToast(yanZhengMaResponse.getData());
                                    finish();
                                }
                            } else {
                                ToastUtil.showToast("注册失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}
