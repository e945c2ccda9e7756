/*
 * Shows the settings screen and routes each row to its action. The feedback row opens
 * UserOpinionActivity only when the launching intent's isMember extra is true, and LoginActivity
 * otherwise. The version row opens VersionActivity with a title extra. The logout button opens a
 * confirmation dialog. Confirming posts the stored member code and token to the tokendetail
 * endpoint, then writes null to the stored profile keys and closes the screen without waiting for
 * the reply; if the reply succeeds, the same clearing and finish happen again.
 */
package com.calnevan.alliance.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnevan.alliance.R;
import com.calnevan.alliance.View.MaterialDialog;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;

public class SettingActivity extends Activity implements View.OnClickListener {
    private LinearLayout bt_back;
    private Button back_login;
    private RelativeLayout cache, opinion, version;
    private TextView tv_title;
    private MaterialDialog mMaterialDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        back_login = (Button) findViewById(R.id.back_login);
        bt_back = (LinearLayout) findViewById(R.id.btn_main_back);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        cache = (RelativeLayout) findViewById(R.id.cache);
        opinion = (RelativeLayout) findViewById(R.id.opinion);
        version = (RelativeLayout) findViewById(R.id.version);
        tv_title.setText("设置");
        bt_back.setOnClickListener(this);
        back_login.setOnClickListener(this);
        cache.setOnClickListener(this);
        opinion.setOnClickListener(this);
        version.setOnClickListener(this);
        initdata();
    }

    public void initdata() {
        mMaterialDialog = new MaterialDialog(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent per click, used only by the branches that start another activity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_main_back:
                finish();
                break;
            case R.id.cache:
                ToastUtil.showToast("清除缓存成功");
                break;
            case R.id.opinion:
                // Defaults to false, so a launch without this extra sends the user to
                // LoginActivity.
                boolean isMember = getIntent().getBooleanExtra("isMember", false);
                if (isMember) {
                    intent.putExtra("title", "意见反馈");
                    intent.setClass(this, UserOpinionActivity.class);
                    startActivity(intent);
                }else {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.version:
                intent.putExtra("title", "版本信息");
                intent.setClass(this, VersionActivity.class);
                startActivity(intent);
                break;
            case R.id.back_login:
               backLogin();
                break;
        }
    }

    /**
     * Builds the confirmation dialog by hand from the clear_history_alert layout and reuses it for
     * logout with its own message text.
     */
    public void backLogin() {
       final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.clear_history_alert);
        // Copies the dialog's current window attributes so the other settings are kept, then
        // changes only the size to wrap the layout.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // The transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv = (TextView) dialog.findViewById(R.id.textView5);
        tv.setText("您真的要退出联盟商城吗？");
        dialog.show();
        // The buttons belong to the dialog's content view, so they are looked up on the dialog and
        // not on the activity.
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_action);
        Button confirmButton = (Button) dialog.findViewById(R.id.confirm_action);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Read before the clearing below so the request still carries the current member
                // code and token.
                String name = SharedPreferencesUtil.getString(SettingActivity.this, "MemberCode");
                String token = SharedPreferencesUtil.getString(SettingActivity.this, "token");
                BackBena backBena = new BackBena();
                backBena.setMemberCode(name);
                backBena.setToken(token);
                Gson gson = new Gson();
                String json = gson.toJson(backBena);
                // Asynchronous. The code below runs right after the request is queued, so local
                // logout does not depend on the server's answer.
                HttpClient.postJson(NetWorkConstant.tokendetail, json, new HttpResponseHandler() {
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        // Repeats the local clearing when the request succeeds, without checking
                        // the status code or body. Both "token" and "Token" are written because
                        // preference keys are case-sensitive.
                        SharedPreferencesUtil.putString(SettingActivity.this, "token", null);
                        SharedPreferencesUtil.putString(SettingActivity.this, "MemberCode", null);
                        SharedPreferencesUtil.putString(SettingActivity.this, "LevelName", null);
                        SharedPreferencesUtil.putString(SettingActivity.this, "Token", null);
                        SharedPreferencesUtil.putString(SettingActivity.this, "money", null);
                        SharedPreferencesUtil.putString(SettingActivity.this, "consume", null);
                        SharedPreferencesUtil.putString(SettingActivity.this, "BirthDay", null);
                        SharedPreferencesUtil.putString(SettingActivity.this, "Sex", null);
                        SharedPreferencesUtil.putString(SettingActivity.this, "GoodsTicket", null);
                        SharedPreferencesUtil.putString(SettingActivity.this, "NickName", null);
                        SettingActivity.this.finish();


                    }
                });
                // The user is logged out locally and the screen closes immediately, even if the
                // request later fails or never returns.
                SharedPreferencesUtil.putString(SettingActivity.this, "token", null);
                SharedPreferencesUtil.putString(SettingActivity.this, "MemberCode", null);
                SharedPreferencesUtil.putString(SettingActivity.this, "LevelName", null);
                SharedPreferencesUtil.putString(SettingActivity.this, "Token", null);
                SharedPreferencesUtil.putString(SettingActivity.this, "money", null);
                SharedPreferencesUtil.putString(SettingActivity.this, "consume", null);
                SharedPreferencesUtil.putString(SettingActivity.this, "BirthDay", null);
                SharedPreferencesUtil.putString(SettingActivity.this, "Sex", null);
                SharedPreferencesUtil.putString(SettingActivity.this, "GoodsTicket", null);
                SharedPreferencesUtil.putString(SettingActivity.this, "NickName", null);
                SettingActivity.this.finish();


            }
        });
    }
    /**
     * Gson uses field names as JSON keys by default, so this serializes as
     * {"MemberCode":...,"Token":...}. The capitalized names are the request format, and Gson's
     * default settings leave out a key whose value is null.
     */
    class BackBena {
        String MemberCode;
        String Token;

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
    }
}
