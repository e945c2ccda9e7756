/*
 * Shows the member's discount card. On start it posts the stored MemberCode and token to the
 * selectCard endpoint, then picks one of three panels from the reply. Status "1" reveals the card
 * panel filled from the card list in the data field. Status "0" with the message 非法访问 opens
 * LoginActivity, and any other status, like a network failure, reveals the no-card panel, whose
 * button opens ActivateActivity.
 */
package com.calnevan.alliance.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnevan.alliance.R;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.CardBean;
import com.calnevan.alliance.model.FavorableBean;
import com.calnevan.alliance.model.Response;
import com.calnevan.alliance.utils.ActivityUtils;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

/**
 * 普惠卡
 */
public class VipActivity extends Activity {
    private FavorableBean mFavorBean;
    private LinearLayout bt_back;
    private TextView tv_title;
    private LinearLayout lv_no;
    private LinearLayout lv_yes;
    private Button bt_activate;
    private TextView card_number;
    private TextView end_time;
    private TextView tv_datatime;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        bt_back = (LinearLayout) findViewById(R.id.btn_main_back);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        tv_title.setText("普惠卡");
        initUI();
        initData();


    }


    private void initUI() {
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // The request body is just the member code and token read from shared preferences,
        // serialised with Gson.
        mFavorBean = new FavorableBean();
        mFavorBean.setMemberCode(SharedPreferencesUtil.getString(this,"MemberCode"));
        mFavorBean.setToken(SharedPreferencesUtil.getString(this,"token"));
        Gson gson = new Gson();
        String json=gson.toJson(mFavorBean);
        HttpClient.postJson(NetWorkConstant.selectCard, json, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                String backlogJsonStr = content;
                // Every backslash is removed and the outer quote pair is cut off, so a body sent
                // as the quoted string "{\"a\":1}" becomes {"a":1} for fastjson; backslashes
                // inside values are removed too.
                String backlogJsonStrTmp=backlogJsonStr.replace("\\","");
                backlogJsonStr = backlogJsonStrTmp.substring(1,backlogJsonStrTmp.length()-1);
                Response result = JSON.parseObject(backlogJsonStr, Response.class);
                String data = result.getData();
                // getStatus must not be null here, or equals throws; "1" means the member has a
                // card.
                if(result.getStatus().equals("1")){
                    List<CardBean> cardBeen=JSON.parseArray(data, CardBean.class);
                    // The result panels are looked up only once the reply arrives, and only the
                    // panel that matches the status is shown.
                    lv_yes = (LinearLayout) findViewById(R.id.lv_yes);
                    lv_yes.setVisibility(View.VISIBLE);
                    card_number = (TextView) findViewById(R.id.vip_biaohao);
                    end_time= (TextView) findViewById(R.id.tv_data);
                    tv_datatime= (TextView) findViewById(R.id.card_endtime);
                    if (cardBeen!=null && cardBeen.size()>0) {
                        // Every card writes into the same two views, so with several cards the
                        // last one in the list is what stays on screen.
                        for (CardBean mCard : cardBeen) {
                            card_number.setText(mCard.getCardNo());
                            mCard.getEndDate().substring(0,10);
                            // Only the first ten characters of the end date are shown, so the
                            // value must be at least ten long; a 19-character value loses its last
                            // nine.
                            end_time.setText(mCard.getEndDate().substring(0,10));
                        }
                    }
                }else if(result.getStatus().equals("0")&&result.getMsg().equals("非法访问")){
                    // Reached only when the status is "0" and the message is exactly 非法访问, which
                    // is treated as a rejected token, so the user is sent to log in.
                    ActivityUtils.start(VipActivity.this,LoginActivity.class);
                }else{
                    // Any other status, including "0" with a different message, is treated as
                    // having no card.
                    lv_no = (LinearLayout) findViewById(R.id.ly_nocode);
                    lv_no.setVisibility(View.VISIBLE);
                    bt_activate= (Button) findViewById(R.id.bt_activate);
                    bt_activate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // startWithoutFinish opens ActivateActivity from the no-card panel.
                            ActivityUtils.startWithoutFinish(VipActivity.this,ActivateActivity.class);
                        }
                    });
                }

            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                // A failed request shows the same no-card panel and activate button as a reply
                // without a card, so the user is not told the network failed.
                lv_no = (LinearLayout) findViewById(R.id.ly_nocode);
                lv_no.setVisibility(View.VISIBLE);
                bt_activate= (Button) findViewById(R.id.bt_activate);
                bt_activate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.startWithoutFinish(VipActivity.this,ActivateActivity.class);
                    }
                });
            }
        });

    }
}
