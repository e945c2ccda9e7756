/*
 * Collects a feedback text and posts it as JSON to the message-board endpoint, together with the
 * member code and token kept in shared preferences. onCreate binds the views and takes the title
 * from the launching intent's "title" extra. onClick either rejects a blank entry or hands it to
 * send. send serializes an OpinionBean with Gson; when the reply's status is "1" it thanks the
 * user and closes the screen, and otherwise it shows the server's message.
 */
package com.calnevan.alliance.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnevan.alliance.R;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.Response;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Request;

/**
 * 意见反馈
 */
public class UserOpinionActivity extends Activity implements View.OnClickListener {
    private LinearLayout bt_back;
    private TextView tv_title;
    private EditText et_opinion;
    private Button bt_opinion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_opinion);
        bt_back = (LinearLayout) findViewById(R.id.btn_main_back);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        et_opinion = (EditText) findViewById(R.id.et_opinion);
        bt_opinion = (Button) findViewById(R.id.bt_opinion);
        tv_title.setText(getIntent().getStringExtra("title"));
        bt_back.setOnClickListener(this);
        bt_opinion.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_opinion:
                // Trimming first means input made only of spaces counts as empty and is stopped
                // here, before any request is made.
                String content = et_opinion.getText().toString().trim();
                if (content.isEmpty()) {
                    ToastUtil.showToast("请输入您的意见");
                } else {
                    send(content);
                }
                break;
            case R.id.btn_main_back:
                onBackPressed();
                break;
        }
    }

    private void send(String content) {
        OpinionBean opinionBean = new OpinionBean();
        // The credentials are read under the keys "MemberCode" and "token", the same keys
        // ShopCarFragment uses for its requests.
        opinionBean.setMemberCode(SharedPreferencesUtil.getString(this, "MemberCode"));
        opinionBean.setToken(SharedPreferencesUtil.getString(this, "token"));
        opinionBean.setContent(content);
        Gson gson = new Gson();
        String json = gson.toJson(opinionBean);
        HttpClient.postJson(NetWorkConstant.CreateMessageBoard, json, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // The reply arrives as a quoted JSON string. For example, "{\"Status\":\"1\"}"
                // loses its backslashes to become "{"Status":"1"}", and the substring then drops
                // the outer quotes. The body needs at least two characters for this to work.
                String backlogJsonStr = content.replace("\\", "");
                backlogJsonStr = backlogJsonStr.substring(1, backlogJsonStr.length() - 1);
                Response response = JSON.parseObject(backlogJsonStr, Response.class);
                // The status is compared as the string "1"; any other value, including null, takes
                // the error branch.
                if ("1".equals(response.getStatus())) {
                    ToastUtil.showToast("感谢您的反馈");
                    // The screen closes only on success, so after an error the typed text stays
                    // and the user can send it again.
                    finish();
                } else {
                    ToastUtil.showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                // On a network failure the screen stays open with its text, so the user can retry.
                ToastUtil.showToast("请检查网络");
            }
        });
    }

    /**
     * Gson reads these fields directly, so the JSON keys are exactly MemberCode, Token and
     * Content. Renaming a field changes the request body.
     */
    class OpinionBean {
        String MemberCode;
        String Token;
        String Content;

        public void setMemberCode(String memberCode) {
            MemberCode = memberCode;
        }

        public void setToken(String token) {
            Token = token;
        }

        public void setContent(String content) {
            Content = content;
        }
    }
}
