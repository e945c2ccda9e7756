/*
 * Shows the pushed message list: on creation it requests page 1 of messages, six per page, from
 * the message endpoint through HttpClient.get. The escaped JSON reply is unwrapped into a Response
 * whose data string becomes MsgBean items, which a fresh MsgPushAdapter binds to the list view.
 * The back button in the layout calls onBackPressed.
 */
package com.calnevan.alliance.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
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

/**
 * 消息推送页
 */
public class MsgPushActivity extends Activity {
	private ListView lvSysMsg;
	private MsgPushAdapter mAdapter;
	/**
	 * Query parameters for the message request; the same map is reused, so a repeated request
	 * overwrites pageindex and pagesize instead of adding keys.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_push);
		initView();
	}

	private void initView() {
		initData();
		lvSysMsg = (ListView) findViewById(R.id.lv_sys_msg);
		findViewById(R.id.ll_goback).setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	private void initData() {
		httpGetMessages();
	}
	private void httpGetMessages() {
		map.put("pageindex", "1");
		map.put("pagesize", "6");
		HttpClient.get(NetWorkConstant.MSG_PUSH, map, new HttpResponseHandler() {


		@Override
		public void onFailure(Request request, IOException e) {
		}

		@Override
		protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
			// The body is a quoted, escaped JSON string: unescape and strip the outer quotes
			String s = responseBody.replace("\\", "");
			// Example: a raw body "{\"code\":0}" loses its backslashes to become "{"code":0}", and
			// the substring from index 1 to length-1 drops the outer quotes, leaving {"code":0}
			// for fastjson.
			Response result = JSON.parseObject(s.substring(1,s.length()-1),Response.class);
			String data = result.getData();
			// The data field is itself JSON array text, parsed here into the list of MsgBean.
			List<MsgBean> msgBean = JSON.parseArray(data, MsgBean.class);
			mAdapter = new MsgPushAdapter(getApplicationContext(), msgBean);
			lvSysMsg.setAdapter(mAdapter);
		}
	 });
	}

}
