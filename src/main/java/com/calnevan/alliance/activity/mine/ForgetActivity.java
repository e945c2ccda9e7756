/*
 * Runs the first step of a password reset: it draws a locally generated image captcha, checks the
 * typed phone number against it, asks the server to send an SMS code, and opens ForgetTwoActivity
 * with the phone number. The captcha text in code is the shared state; it is generated in
 * onCreate, regenerated each time the image is tapped, and compared with the input on submit. The
 * SMS request is asynchronous and its outcome only produces toasts, so the next screen opens
 * whether or not sending succeeded.
 */
package com.calnevan.alliance.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnevan.alliance.R;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.MobileBean;
import com.calnevan.alliance.model.YanZhengMaResponse;
import com.calnevan.alliance.utils.CodeUtils;
import com.calnevan.alliance.utils.CommonUtil;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Request;

public class ForgetActivity extends Activity implements View.OnClickListener {
    private LinearLayout bt_back;
    private TextView tv_title;
    private Button bt_fyanzhen;
    private CodeUtils codeUtils;
    private Bitmap bmp;
    private String code,appinfo,inputCode;
    private ImageView iv_code;
    private EditText et_yanzhen,et_unpassword;
    private String phone;
    private YanZhengMaResponse yanZhengMaResponse;
    private MobileBean mobileBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
         bt_back=(LinearLayout)findViewById(R.id.btn_main_back);
        tv_title=(TextView)findViewById(R.id.tv_main_title);
        iv_code=(ImageView)findViewById(R.id.yanzhencode);
        bt_fyanzhen= (Button)findViewById(R.id.bt_fyanzhen);
        et_yanzhen=(EditText)findViewById(R.id.et_fyanzhen);
        et_unpassword=(EditText)findViewById(R.id.et_unpassword);
                tv_title.setText("忘记密码");
        //获取验证码
        codeUtils = new CodeUtils();
        // The generated text is kept in code so the submit check compares against exactly what was
        // drawn.
        code=codeUtils.createCode();
        bmp=codeUtils.createBitmap(code);
        iv_code.setImageBitmap(bmp);
        setOnClickListener();
    }

    private void setOnClickListener(){

        bt_back.setOnClickListener(this);
        iv_code.setOnClickListener(this);
        bt_fyanzhen.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.yanzhencode:
                // A tap replaces both the text and the image, so the previous captcha stops
                // matching.
                code=codeUtils.createCode();
                bmp=codeUtils.createBitmap(code);
                iv_code.setImageBitmap(bmp);
                break;
            case R.id.bt_fyanzhen:
                inputCode=et_yanzhen.getText().toString().trim();
                phone=et_unpassword.getText().toString().trim();
                // With both fields empty the tap does nothing and shows no message; otherwise the
                // empty field is reported first, then the phone format.
                if(phone.isEmpty()&&inputCode.isEmpty()){
                    break;
                }else if(phone.isEmpty()){
                    ToastUtil.showToast("手机号码不能为空");
                }else if(inputCode.isEmpty()) {
                    ToastUtil.showToast("验证码不能为空");
                }else if(!CommonUtil.isMobile(phone)){
                    ToastUtil.showToast("手机号码不合法！");
                }else{
                    // String.equals is exact and case-sensitive, so typing lowercase letters for a
                    // captcha drawn in capitals fails.
                    if(code.equals(inputCode)) {
                        // The SMS request is only queued here; finish closes this screen so going
                        // back from step two does not return to it.
                        getYanzhenma();
                        Intent intent = new Intent();
                        intent.putExtra("phone",phone);
                        intent.setClass(this, ForgetTwoActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        ToastUtil.showToast("验证码输入错误");
                    }
                }
                break;
            case R.id.btn_main_back:
                onBackPressed();
                break;
        }
    }
    /**
     * 获取验证码
     */
    private void getYanzhenma(){
        Context context = getApplicationContext();
        // appinfo is set only when READ_PHONE_STATE is granted; otherwise it keeps its earlier
        // value, null on first use, and Gson then leaves appInfo out of the JSON.
        int permission = context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName());
        if(permission == PackageManager.PERMISSION_GRANTED) {
            appinfo = CommonUtil.getPhoneID();
        }
        mobileBean=new MobileBean();
        mobileBean.setMobile(phone);
        mobileBean.setAppInfo(appinfo);
        Gson gson = new Gson();
        String json = gson.toJson(mobileBean);
        HttpClient.postJson(NetWorkConstant.mobile, json, new HttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                String backlogJsonStr = content;
                backlogJsonStr = backlogJsonStr.replace("\\","");
                // Same unwrapping as the other screens: strip backslashes, then the outer quote
                // characters, to get the inner JSON object.
                backlogJsonStr = backlogJsonStr.substring(1,backlogJsonStr.length()-1);
                yanZhengMaResponse = new YanZhengMaResponse();
                yanZhengMaResponse= JSON.parseObject(backlogJsonStr,YanZhengMaResponse.class);
                // Status "1" means the code was sent; any other status still gets a message asking
                // the user to wait rather than an error.
                if(yanZhengMaResponse.getStatus().equals("1")){
                    ToastUtil.showToast("验证码已发出，请接收信息");
                }else{
                    ToastUtil.showToast("由于信号影响，验证码会有延迟，请耐心等待");
                }
            }
            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                // By the time this runs the user is usually already on the second screen, so only
                // the toast reports the failure.
                ToastUtil.showToast("请检查网络");
            }
        });
    }
}
