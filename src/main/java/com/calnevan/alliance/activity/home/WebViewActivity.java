/*
 * Displays an H5 detail page in an embedded WebView. The URL and the title shown above it come
 * from the intent extras "partyUrl" and "partyName", and JavaScript is enabled before loading. The
 * back key steps back through the page history before it closes the activity.
 */
package com.calnevan.alliance.activity.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calnevan.alliance.R;
import com.calnevan.alliance.base.BaseActivity;

/**
 * 运动项目详情H5
 */
public class WebViewActivity extends BaseActivity {

	private WebViewWithProgress mWebViewWithProgress;
	private WebView mWebView;
	TextView tvParty;
	private String myUrl="";
	private String partyName="";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		initView();
		// Runs after initView because it writes to tvParty and loads into mWebView, which initView
		// looks up.
		initData();
	}
	
	protected void onStart() {
		super.onStart();
		
	}
	
	private void initView() {
		findViewById(R.id.ll_goback).setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tvParty = (TextView) findViewById(R.id.tv_party);
		mWebViewWithProgress = (WebViewWithProgress) findViewById(R.id.detail_webview);
		// Settings and loading go to the WebView held inside the progress wrapper, not to the
		// wrapper view itself.
		mWebView = mWebViewWithProgress.getWebView();
		mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	}
	
	private void initData() {
		myUrl = getIntent().getStringExtra("partyUrl");
		if (partyName!=null) {
			partyName = getIntent().getStringExtra("partyName");
		}
		tvParty.setText(partyName);
        mWebView.loadUrl(myUrl);
	}
	// 返回键先在H5页面内后退，无可后退页面时退出
	public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true marks the back key as handled, so the default back behaviour does not
        // also run.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
