/*
 * Shows the first page of system messages, six items, in a list. onCreate inflates the layout,
 * makes the back button call finish(), and requests the messages. The answer is unwrapped by
 * removing backslashes and the outer characters, its data field is parsed as MsgBean entries, and
 * a new MsgPushAdapter built from them is set on lvSysMsg.
 */
package com.calnevan.alliance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.calnevan.alliance.R;
import com.calnevan.alliance.adapter.MsgPushAdapter;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.MsgBean;
import com.calnevan.alliance.model.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public class MsgPushActivity extends Activity {

    private LinearLayout ll_goback;
    private ListView lvSysMsg;
    private MsgPushAdapter mAdapter;
    private Map<String, String> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_push);
        initView();
    }

    private void initView() {
        ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
        initData();
        lvSysMsg = (ListView) findViewById(R.id.lv_sys_msg);
    }

    private void initData() {
        ll_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgPushActivity.this.finish();
            }
        });

        httpGetMessages();
    }

    private void httpGetMessages() {
        // Always page 1 with six items; nothing requests later pages.
        map.put("pageindex", "1");
        map.put("pagesize", "6");
        HttpClient.get(NetWorkConstant.MSG_PUSH, map, new HttpResponseHandler() {
            @Override
            protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                String s = responseBody.replace("\\", "");
                String ss = s.substring(1,s.length()-1);
                Response result = JSON
                        .parseObject(ss, Response.class);
                String data = result.getData();
                List<MsgBean> msgBean = JSON.parseArray(data, MsgBean.class);
                // A new adapter is built for each answer; when the request fails, onFailure does
                // nothing and the list keeps no adapter.
                mAdapter = new MsgPushAdapter(getApplicationContext(), msgBean);
                lvSysMsg.setAdapter(mAdapter);
            }

            @Override
            public void onFailure(Request request, IOException e) {
            }
        });
    }
}
