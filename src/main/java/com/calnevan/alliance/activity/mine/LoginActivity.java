/*
 * Runs the member login screen: it checks that both fields are filled, posts the code and the
 * hashed password as JSON, and writes the outcome to shared preferences. The login button fires
 * login(), which builds a LoginBean and sends it with HttpClient.postJson. The reply, or a network
 * failure, resets the cached profile keys and stores the "isMember" flag. On success it also saves
 * the token and closes the activity. The TextChange watchers switch the login button's style while
 * the fields are being filled.
 */
package com.calnevan.alliance.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnevan.alliance.R;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.LoginBean;
import com.calnevan.alliance.model.LoginResponseBean;
import com.calnevan.alliance.utils.CommonUtil;
import com.calnevan.alliance.utils.Md5Util;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Request;

public class LoginActivity extends Activity implements View.OnClickListener {

    private LinearLayout bt_back;
    private Button bt_login;
    private Button bt_register;
    private TextView tv_title;
    private TextView tv_forget;
    private EditText et_name;
    private EditText et_password;
    /**
     * Device ID sent as the app info. It is set only when READ_PHONE_STATE is granted, so it is
     * null until then, and once set it keeps its value across later attempts.
     */
    private String appinfo = null;
    private LoginBean loginbean;
    private LoginResponseBean loginResponseBean;
    /**
     * Set by the HTTP callbacks and always persisted under "isMember" once a reply or a failure
     * arrives.
     */
    private Boolean isMember = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        bt_back = (LinearLayout) findViewById(R.id.btn_main_back);
        bt_login = (Button) findViewById(R.id.bt_login);
        bt_register = (Button) findViewById(R.id.bt_register);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        et_name = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);

        tv_title.setText("登录");
        // One watcher serves both input fields. The second is attached to the button itself, so it
        // runs when the button's own text changes. Both read the two fields, not the edited text.
        TextChange textChange = new TextChange();
        TextChange textChange1 = new TextChange();
        et_name.addTextChangedListener(textChange);
        et_password.addTextChangedListener(textChange);
        bt_login.addTextChangedListener(textChange1);

        setOnClickListener();

    }

    /**
     * One listener, this activity, serves all four views; onClick tells them apart by view id.
     */
    private void setOnClickListener() {
        bt_login.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        bt_register.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Created for every click, but only the register and forget branches use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.bt_login: {
                login();
                break;
            }

            case R.id.bt_register: {
                intent.setClass(this, RegisterActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_forget: {
                intent.setClass(this, ForgetActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.btn_main_back: {
                onBackPressed();
                break;
            }
        }
    }

    /**
     * Validates the input, then sends the login request asynchronously. The result is handled only
     * in the callbacks below, so nothing after the postJson call can depend on it.
     */
    private void login() {
        String username = et_name.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        // Saved before the empty check, so even a blank or rejected attempt overwrites
        // "MemberCode". ProductCommentActivity reads this key as the comment's operator.
        SharedPreferencesUtil.putString(this, "MemberCode", username);
        Context context = getApplicationContext();
        // This only checks the permission and never requests it. If it is not granted, appinfo
        // keeps whatever it held before.
        if (PackageManager.PERMISSION_GRANTED == context
                .getPackageManager()
                .checkPermission(
                        "android.permission.READ_PHONE_STATE",
                        context.getPackageName())) {
            appinfo = CommonUtil.getPhoneID();

        }
        loginbean = new LoginBean();
        loginResponseBean = new LoginResponseBean();
        // Both values are trimmed first, so input of only spaces counts as empty and shows the
        // empty-field toast.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            loginbean.setMemberCode(username);
            // The password goes out as the result of Md5Util.MD5, not as typed.
            loginbean.setPassword(Md5Util.MD5(password));
            loginbean.setAppInfo(appinfo);
            Gson gson = new Gson();
            String json = gson.toJson(loginbean);
            HttpClient.postJson(NetWorkConstant.login, json, new HttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    String backlogJsonStr = null;
                    backlogJsonStr = content;
                    //去除反斜杠
                    String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                    //去除首尾引号
                    backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);

                    // The body arrives as a quoted, escaped JSON string. For example,
                    // "{\"Status\":\"1\"}" loses its backslashes and then its first and last
                    // characters, leaving {"Status":"1"}. A body shorter than two characters makes
                    // substring throw.
                    loginResponseBean = JSON.parseObject(backlogJsonStr, LoginResponseBean.class);
                    // Only the status "1" counts as a successful login; any other value goes to
                    // the rejection branch.
                    if (loginResponseBean.getStatus().equals("1")){
                        // The session token is stored under lowercase "token", a different key
                        // from the "Token" written below.
                        SharedPreferencesUtil.putString(LoginActivity.this,"token",loginResponseBean.getData());
                        // Clears the cached profile values so that a previous member's details are
                        // not shown after switching accounts.
                        SharedPreferencesUtil.putString(LoginActivity.this,"LevelName",null);
                        // The order confirmation reads these before the Mine tab has the member's own.
                        SharedPreferencesUtil.putString(LoginActivity.this,"Token","0");
                        SharedPreferencesUtil.putString(LoginActivity.this,"goodsTicket","0");
                        SharedPreferencesUtil.putString(LoginActivity.this,"integral","0");
                        SharedPreferencesUtil.putString(LoginActivity.this,"money",null);
                        SharedPreferencesUtil.putString(LoginActivity.this,"consume",null);
                        SharedPreferencesUtil.putString(LoginActivity.this,"BirthDay",null);
                        SharedPreferencesUtil.putString(LoginActivity.this,"Sex",null);
                        SharedPreferencesUtil.putString(LoginActivity.this,"GoodsTicket",null);
                        SharedPreferencesUtil.putString(LoginActivity.this,"NickName",null);
                        isMember = true;
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Closes the soft keyboard using the focused view's window token, before
                        // the activity finishes.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

                        // Closes the screen and returns to whatever started it.
                        LoginActivity.this.finish();

                    }else {
                        // On rejection the server's message is shown and the same profile keys are
                        // nulled. The lowercase "token" key is left as it was.
                        ToastUtil.showToast(loginResponseBean.getMsg());
                        isMember = false;
                        SharedPreferencesUtil.putString(LoginActivity.this,"LevelName",null);
                        SharedPreferencesUtil.putString(LoginActivity.this,"Token",null);
                        SharedPreferencesUtil.putString(LoginActivity.this,"money",null);
                        SharedPreferencesUtil.putString(LoginActivity.this,"consume",null);
                        SharedPreferencesUtil.putString(LoginActivity.this,"BirthDay",null);
                        SharedPreferencesUtil.putString(LoginActivity.this,"Sex",null);
                        SharedPreferencesUtil.putString(LoginActivity.this,"GoodsTicket",null);
                        SharedPreferencesUtil.putString(LoginActivity.this,"NickName",null);

                    }
                    // Runs after either branch, so "isMember" always matches the latest server
                    // reply.
                    SharedPreferencesUtil.putBoolean(LoginActivity.this,"isMember",isMember);
                }

                @Override
                public void onFailure(Request request, IOException e) {
                    super.onFailure(request, e);
                    ToastUtil.showToast("登录失败，请检查网络");
                    SharedPreferencesUtil.putString(LoginActivity.this,"LevelName",null);
                    SharedPreferencesUtil.putString(LoginActivity.this,"Token",null);
                    SharedPreferencesUtil.putString(LoginActivity.this,"money",null);
                    SharedPreferencesUtil.putString(LoginActivity.this,"consume",null);
                    SharedPreferencesUtil.putString(LoginActivity.this,"BirthDay",null);
                    SharedPreferencesUtil.putString(LoginActivity.this,"Sex",null);
                    SharedPreferencesUtil.putString(LoginActivity.this,"GoodsTicket",null);
                    SharedPreferencesUtil.putString(LoginActivity.this,"NickName",null);
                    isMember = false;
                    SharedPreferencesUtil.putBoolean(LoginActivity.this,"isMember",isMember);
                }
            });
        }else {
            ToastUtil.showToast("用户名或密码不能为空哦");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Switches the login button between its active and inactive looks according to whether both
     * fields hold text.
     */
    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields must be non-empty, untrimmed, for the active style; a field holding only
            // spaces still enables it.
            if (!et_password.getText().toString().isEmpty() && !et_name.getText().toString().isEmpty()) {
                if (et_name.length() > 0 && et_password.length() > 0) {
                    bt_login.setBackgroundResource(R.drawable.button_color_selector);
                    bt_login.setTextColor(Color.WHITE);
                }
            } else {
                // If either field is empty, the inactive drawable and the colour from the loggin
                // resource are restored.
                bt_login.setBackgroundResource(R.drawable.buttonstyle);
                bt_login.setTextColor(bt_login.getResources().getColor(R.color.loggin));
            }
        }
    }
}
