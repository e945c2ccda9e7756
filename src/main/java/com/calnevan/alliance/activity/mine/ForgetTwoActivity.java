/*
 * Runs the second step of a password reset: it takes the phone number passed from ForgetActivity,
 * collects the SMS code and the new password twice, and posts mobile, device info, code and the
 * MD5 of the password to the reset endpoint. On a success status it shows the server's text and
 * closes; on any other status it shows the server's message and stays open for another try.
 */
package com.calnevan.alliance.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.calnevan.alliance.model.ForgetBean;
import com.calnevan.alliance.model.Response;
import com.calnevan.alliance.utils.CommonUtil;
import com.calnevan.alliance.utils.Md5Util;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Request;

public class ForgetTwoActivity extends Activity{
    private EditText yanzheng,newpassword,twopassword;
    private LinearLayout bt_back;
    private Button bt_tjpassword;
    private TextView tv_title;
    private String phone,appinfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgettwo);
        Intent intent=getIntent();
        // Read from the "phone" extra put by ForgetActivity; it is null if the screen is started
        // without that extra.
        phone=intent.getStringExtra("phone");
        yanzheng=(EditText)findViewById(R.id.et_passwordyanzheng);
        newpassword=(EditText)findViewById(R.id.et_newpassword);
        twopassword=(EditText)findViewById(R.id.et_twonewpassword);
        bt_back=(LinearLayout)findViewById(R.id.btn_main_back);
        bt_tjpassword=(Button)findViewById(R.id.bt_tjpassword);
        tv_title=(TextView)findViewById(R.id.tv_main_title);
        tv_title.setText("忘记密码");
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_tjpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String yzm=yanzheng.getText().toString();
                String newpw=newpassword.getText().toString();
                String twopw=twopassword.getText().toString();
                // Unlike step one these inputs are not trimmed, so spaces count as content and as
                // part of the password.
                if(yzm.isEmpty()||newpw.isEmpty()||twopw.isEmpty()){
                    ToastUtil.showToast("亲，信息没填完哦");
                }else if(!newpw.equals(twopw)){
                    ToastUtil.showToast("两次输入的密码不一致哟");
                }else{
                    Context context = getApplicationContext();
                    int permission = context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName());
                    // As in step one, appinfo is filled only with READ_PHONE_STATE granted,
                    // otherwise it stays null and Gson omits it.
                    if(permission == PackageManager.PERMISSION_GRANTED) {
                        appinfo = CommonUtil.getPhoneID();
                    }
                    ForgetBean forgetBean=new ForgetBean();
                    forgetBean.setMobile(phone);
                    forgetBean.setAppInfo(appinfo);
                    forgetBean.setMobileCode(yzm);
                    // Only the MD5 digest of the password is sent; twopw equals newpw at this
                    // point, so either would give the same hash.
                    forgetBean.setPassword(Md5Util.MD5(twopw));
                    Gson gson = new Gson();
                    String json = gson.toJson(forgetBean);
                    HttpClient.postJson(NetWorkConstant.forget, json, new HttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            super.onSuccess(statusCode, content);
                            String backlogJsonStr = content;
                            backlogJsonStr = backlogJsonStr.replace("\\","");
                            backlogJsonStr = backlogJsonStr.substring(1,backlogJsonStr.length()-1);
                            Response response=new Response();
                            response= JSON.parseObject(backlogJsonStr,Response.class);
                            // "1".equals also handles a null status without throwing; on success
                            // the server's data text is shown as the message.
                            if("1".equals(response.getStatus())){
                                ToastUtil.showToast(response.getData());
                                ForgetTwoActivity.this.finish();
                            }else{
                                ToastUtil.showToast(response.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Request request, IOException e) {
                            super.onFailure(request, e);
                            // A network failure leaves the screen open with the entered values, so
                            // the user can submit again.
                            ToastUtil.showToast("请检查网络，更改密码失败");
                        }
                    });
                }
            }
        });
    }
}
