/*
 * Activates a card in two steps: the user asks for a verification code for a card number, then
 * submits the card number with that code. Each request is a Gson-serialised bean holding the
 * member code and token from shared preferences. Each reply is unwrapped, parsed with fastjson
 * into Response and branched on its status. Asking for a code also starts a 60-second countdown on
 * a child thread, which sends messages to mHandler so the button text and the auth flag change on
 * the UI thread.
 */
package com.calnevan.alliance.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.calnevan.alliance.model.ActivationBean;
import com.calnevan.alliance.model.CardResquetBean;
import com.calnevan.alliance.model.Response;
import com.calnevan.alliance.utils.ActivityUtils;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.calnevan.alliance.utils.ThreadUtils;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Request;

/**
* Activity 功能描述：
 * 授权激活
*/
public class ActivateActivity extends Activity implements View.OnClickListener{
    private LinearLayout bt_back;
    private TextView tv_title;
    private EditText et_vircode;//输入的会员卡
    private Button bt_getcode;
    private EditText et_activate;//验证码
    private EditText et_recicecode;//收到的授权码
    private Button bt_sure;//完成
    /**
     * These three inputs are read again from their fields on every requestAuth or actiation call,
     * so they always hold the text as it was at the last tap.
     */
    private String cardNumber = "";
    private String indetifycard = "";
    private String receiveCode = "";
    /**
     * Shared by both requests, and overwritten by whichever reply is parsed last.
     */
    private Response responBean;

    private CardResquetBean mCardBean;//发送验证码的bean
    private ActivationBean mActivationBean;//激活bean
    /**
     * Gates the send-code button. It is cleared when the countdown starts and set again only by
     * the -1 message at the end of the countdown.
     */
    private boolean auth =true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_activate);
        //初始化控件
        bt_back = (LinearLayout) findViewById(R.id.btn_main_back);
        tv_title =( TextView) findViewById(R.id.tv_main_title);
        et_vircode= (EditText) findViewById(R.id.et_vip_code);
        bt_getcode= (Button) findViewById(R.id.bt_yanzheng);
        et_activate= (EditText) findViewById(R.id.et_activate);
        et_recicecode = (EditText) findViewById(R.id.et_authorization_code);
        bt_sure = (Button) findViewById(R.id.bt_activate_wancheng);
        //初始化数据
        tv_title.setText("普惠卡");
        //设置监听事件
        setOnClickListener();
    }

    /**
     * 设置截听事件
     */
    private void setOnClickListener() {
        bt_back.setOnClickListener(this);
        bt_getcode.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_main_back:
                this.finish();
                break;
            case R.id.bt_yanzheng://获取验证码
                // While the countdown runs auth is false, so a tap only shows a toast and sends no
                // second request.
                if (auth){
                     requestAuth();
                }else {
                    ToastUtil.showToast("请稍后再点击发送");
                }
                break;
            case R.id.bt_activate_wancheng://激活
                actiation();
            break;
        }
    }

    /**
     * The Handler is built while the activity is constructed on the main thread, so handleMessage
     * runs there. That is why the child thread sends messages instead of touching the button.
     * msg.obj is a boxed Integer: 60..1 becomes "Ns 后重发", and -1 restores the label.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int time = (int) msg.obj;
            if(time==-1){
                bt_getcode.setText("获取验证码");
                auth=true;
            }else{
                bt_getcode.setText(time+"s 后重发");
            }
        }
    };
    /**
     * 请求验证码
     */

    private void requestAuth() {
        cardNumber = et_vircode.getText().toString().trim();
        // A card number that is empty or shorter than 7 characters stops here, with no request and
        // no countdown. For example, "123456" (6 characters) gets the length toast.
        if (cardNumber.isEmpty()){
            ToastUtil.showToast("卡号不能为空");
        }else if (cardNumber.length()<7){
            ToastUtil.showToast("卡号长度不对");
        } else{
            // auth is cleared before the thread starts, so a second tap arriving at once is
            // already rejected. The countdown runs whether or not the request later succeeds.
            auth=false;
            ThreadUtils.runOnChildThread(new Runnable() {
                @Override
                public void run() {

                        // Sends 60 messages one second apart, about 60 s in all. An interrupted
                        // sleep is only printed and the loop goes on.
                        for(int time=60;time>=1;time--){
                            //handler 更改ui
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

            //请求验证码
            mCardBean = new CardResquetBean();
            //设置属性
            mCardBean.setMemberCode(SharedPreferencesUtil.getString(getApplicationContext(),"MemberCode"));
            mCardBean.setToken(SharedPreferencesUtil.getString(this,"token"));
            mCardBean.setCardNo(cardNumber);
            //Gson序列化
            Gson gson = new Gson();
            String json = gson.toJson(mCardBean);
            //post()
            HttpClient.postJson(NetWorkConstant.getcardactiation, json, new HttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    //解析Json数据
                    String backlogJsonStr = content;//新建原来的json字符串
                    // The body arrives as a quoted string with escaped quotes, e.g. "{\"a\":1}".
                    // Removing every backslash and dropping the first and last character gives
                    // {"a":1}. Backslashes inside values are removed as well.
                    String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");//字符串中含有转义字符"\",去掉
                    backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);//截取字符串
                    responBean = JSON.parseObject(backlogJsonStr, Response.class);
                    // Status "1" confirms the code was sent. Status "0" with exactly "非法访问" closes
                    // this screen. Any other reply shows the server's message.
                    if (responBean.getStatus().equals("1")){
                        ToastUtil.showToast("验证码已发出，请接收信息");

                    }else if(responBean.getStatus().equals("0")&&(responBean.getMsg().equals("非法访问"))){
                        finish();
                    }
                    else{
                        ToastUtil.showToast(responBean.getMsg());
                    }
                }

                @Override
                public void onFailure(Request request, IOException e) {
                    super.onFailure(request, e);
                    ToastUtil.showToast("网络连接出错,请求验证码失败");
                }
            });


        }

    }

    /**
     * 完成激活
     */
    private void actiation() {

        cardNumber = et_vircode.getText().toString().trim();
        indetifycard = et_activate.getText().toString().trim();
        receiveCode = et_recicecode.getText().toString().trim();

        // Checks run in order and the first failure toasts and stops: empty card, card under 7
        // characters, verification code not exactly 6 characters, then empty authorization code.
        if (cardNumber.isEmpty())
        {
            ToastUtil.showToast("卡号不能为空");
        }
        else  if (cardNumber.length()<7){
            ToastUtil.showToast("卡号长度不对");
        }else  if (indetifycard.isEmpty()||indetifycard.length()!=6) {

            ToastUtil.showToast("验证码错误");

        } else if (receiveCode.isEmpty()){
            ToastUtil.showToast("授权码不能为空");
        }else{
            // The body carries member code, token, card number and verification code. The
            // authorization-code field only gates submission.
            mActivationBean = new ActivationBean();
            //设置属性
            mActivationBean.setMemberCode(SharedPreferencesUtil.getString(getApplicationContext(),"MemberCode"));
            mActivationBean.setToken(SharedPreferencesUtil.getString(this,"token"));
            mActivationBean.setCardNo(cardNumber);
            mActivationBean.setActiveCode(indetifycard);
            //系列化
            Gson gson = new Gson();
            String json = gson.toJson(mActivationBean);
            //post()
            HttpClient.postJson(NetWorkConstant.creatcard, json, new HttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    //解析Json数据
                    String backlogJsonStr = content;//新建原来的json字符串
                    String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");//字符串中含有转义字符"\",去掉
                    backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);//截取字符串
                    responBean = JSON.parseObject(backlogJsonStr, Response.class);
                    // On success VipActivity is started while this screen stays open. "非法访问" opens
                    // LoginActivity. Other replies get a fixed toast, not the server message.
                    if (responBean.getStatus().equals("1")){
                        ToastUtil.showToast("激活成功");
                        ActivityUtils.start(ActivateActivity.this, VipActivity.class);

                    }else if (responBean.getStatus().equals("0")&&(responBean.getMsg().equals("非法访问"))){
                        ActivityUtils.start(ActivateActivity.this,LoginActivity.class);
                    }
                    else {
                        ToastUtil.showToast("你输入的信息有误");
                    }
                }

                @Override
                public void onFailure(Request request, IOException e) {
                    super.onFailure(request, e);
                    ToastUtil.showToast("网络连接出错了");
                }
            });

        }

    }

}
