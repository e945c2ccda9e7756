/*
 * Shows one balance of the signed-in member, chosen by the "title" extra of the starting intent:
 * the Ev, Ep, GoodsTicket or Token field of the member's base info. initData labels the screen,
 * shows the recharge button only for EP, and calls doNetWork, which posts the stored member code
 * and token, unwraps the quoted JSON reply, and writes the chosen value to the screen and to
 * shared preferences. onResume calls initData again, so the first launch sends the request twice
 * and every return to the screen refreshes the balance.
 */
package com.calnevan.alliance.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnevan.alliance.R;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.GetBaseInfoBean;
import com.calnevan.alliance.model.GetInfoResponseBean;
import com.calnevan.alliance.utils.ActivityUtils;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Request;

public class ConsumerActivity extends Activity {

    private LinearLayout bt_back;
    private TextView tv_title;
    private TextView tv_right;
    private ImageView iv_coupon;
    private TextView tv_balance;
    private TextView tv_ev_balance;
    private Button bt_pay_ep;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_consumer);
        initView();
        initData();


    }


    /**
     * Only binds views; it must run before initData, which writes to them.
     */
    public void initView(){

        bt_back = (LinearLayout) findViewById(R.id.btn_main_back);
        tv_right = (TextView) findViewById(R.id.tv_main_right);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        iv_coupon = (ImageView) findViewById(R.id.iv_coupon);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_ev_balance = (TextView) findViewById(R.id.tv_ev_balance);
        bt_pay_ep = (Button) findViewById(R.id.bt_pay_ep);
    }

    /**
     * Any title other than the three checked strings falls to the last branch, which requests the
     * Token field. The title is final so the right-hand click listener can read it.
     */
    public void initData(){

        Intent intent = getIntent();
        final String title = intent.getStringExtra("title");
        intent.getStringExtra("balance");
        tv_title.setText(title);
        tv_right.setText("明细");

        if ("积分详情".equals(title)) {
            tv_ev_balance.setText("当前积分余额");

            doNetWork("积分详情");

            bt_pay_ep.setVisibility(View.INVISIBLE);
        } else if ("EP详情".equals(title)) {

            tv_ev_balance.setText("当前EP余额");
            doNetWork("EP详情");
            bt_pay_ep.setVisibility(View.VISIBLE);
        } else if ("购物券详情".equals(title)) {

            tv_ev_balance.setText("当前购物券余额");
            doNetWork("购物券详情");
            bt_pay_ep.setVisibility(View.INVISIBLE);
        } else {
            tv_ev_balance.setText("当前消费券余额");

            doNetWork("消费券详情");
            bt_pay_ep.setVisibility(View.INVISIBLE);
        }

        // Listeners are set again on every initData call; setOnClickListener replaces the previous
        // one, so repeated calls from onResume do not stack handlers.
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens EpRechargeActivity while keeping this screen on the back stack; the button is
        // visible only for the EP title.
        bt_pay_ep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startWithoutFinish(ConsumerActivity.this, EpRechargeActivity.class);
            }
        });

        // Maps the title to the DetailName extra passed to EpDetailActivity; a title matching no
        // case makes the tap do nothing.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (title) {
                    case "消费券":
                        Intent intentConsumer = new Intent();
                        intentConsumer.putExtra("DetailName", "Consumer");
                        intentConsumer.setClass(ConsumerActivity.this, EpDetailActivity.class);
                        startActivity(intentConsumer);
                        break;
                    case "积分详情":
                        tv_ev_balance.setText("当前积分余额");
                        Intent intentEv = new Intent();
                        intentEv.putExtra("DetailName", "Ev");
                        intentEv.setClass(ConsumerActivity.this, EpDetailActivity.class);
                        startActivity(intentEv);
                        break;
                    case "EP详情":

                        Intent intentEp = new Intent();
                        intentEp.putExtra("DetailName", "Ep");
                        intentEp.setClass(ConsumerActivity.this, EpDetailActivity.class);
                        startActivity(intentEp);
                        break;
                    case "购物券详情":
                        Intent intentGoodsTicket = new Intent();
                        intentGoodsTicket.putExtra("DetailName", "购物劵");
                        intentGoodsTicket.setClass(ConsumerActivity.this, EpDetailActivity.class);
                        startActivity(intentGoodsTicket);
                        break;

                }

            }
        });
    }

    /**
     * The key only picks which reply field is shown and which preference key stores it; the
     * request is the same for every kind.
     */
    private void doNetWork(final String key) {

        String token = SharedPreferencesUtil.getString(ConsumerActivity.this, "token");
        GetBaseInfoBean getBaseInfoBean = new GetBaseInfoBean();
        Gson gson = new Gson();
        getBaseInfoBean.setMemberCode(SharedPreferencesUtil.getString(ConsumerActivity.this, "MemberCode"));
        getBaseInfoBean.setToken(token);
        String json = gson.toJson(getBaseInfoBean);

        HttpClient.postJson(NetWorkConstant.getBaseInfo, json, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);

                // the server returns the JSON as an escaped, quoted string
                String backlogJsonStr = content;
                // Removes every backslash, then cuts off the first and last characters, turning
                // the quoted reply into plain JSON.
                String backlogJsonStrTmp = backlogJsonStr.replace("\\" , "");
                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);

                // Parse errors and missing fields land in the catch and are only printed, leaving
                // the balance text unchanged.
                try {
                    GetInfoResponseBean getInfoResponseBean = JSON.parseObject(backlogJsonStr,GetInfoResponseBean.class);
                    if (getInfoResponseBean.getStatus().equals("1")){
                       if ("积分详情".equals(key)) {
                            // Each branch shows its value with a "¥" prefix and caches it under
                            // its own preference key: consume, money, GoodsTicket or Token.
                            tv_balance.setText("¥" + getInfoResponseBean.getData().getEv());
                            SharedPreferencesUtil.putString(ConsumerActivity.this,"consume",getInfoResponseBean.getData().getEv());

                        } else if ("EP详情".equals(key)) {
                            tv_balance.setText("¥" + getInfoResponseBean.getData().getEp());
                            SharedPreferencesUtil.putString(ConsumerActivity.this,"money",getInfoResponseBean.getData().getEp());

                        } else if ("购物券详情".equals(key)) {
                            tv_balance.setText("¥" + getInfoResponseBean.getData().getGoodsTicket());
                           SharedPreferencesUtil.putString(ConsumerActivity.this,"GoodsTicket",getInfoResponseBean.getData().getGoodsTicket());
                        } else {
                            tv_balance.setText("¥" + getInfoResponseBean.getData().getToken());
                           SharedPreferencesUtil.putString(ConsumerActivity.this,"Token",getInfoResponseBean.getData().getToken());
                        }

                    }else {
                        // A non-"1" status shows the login toast only for this one message; any
                        // other message is ignored.
                        if (getInfoResponseBean.getMsg().equals("非法访问")){
                            ToastUtil.showToast("请先登录");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            // Adds nothing beyond the base handler, so after a network failure the balance keeps
            // its previous text.
            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        initData();
    }
}
