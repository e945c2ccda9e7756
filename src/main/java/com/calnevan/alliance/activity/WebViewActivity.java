/*
 * Activity that loads the partyUrl extra in a WebView with JavaScript enabled and shows the
 * partyName extra as its title. The back key steps back through the pages visited in the WebView
 * before it closes the screen.
 */
package com.calnevan.alliance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.home.WebViewWithProgress;

public class WebViewActivity extends Activity {

    private String myUrl = "";
    private WebViewWithProgress mWebViewWithProgress;
    private WebView mWebView;
    private String partyName = "";
    TextView tvParty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
        initData();
    }
    @Override
    protected void onStart() {
        super.onStart();

    }
    private void initView() {
        findViewById(R.id.ll_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.this.onBackPressed();
            }
        });
        tvParty = (TextView)findViewById(R.id.tv_party);
        mWebViewWithProgress = (WebViewWithProgress) findViewById(R.id.detail_webview);
        mWebView = mWebViewWithProgress.getWebView();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    private void initData() {
        myUrl = getIntent().getStringExtra("partyUrl");
        // partyName starts as "", so this check passes and the extra is read here.
        if (partyName!=null)  partyName = getIntent().getStringExtra("partyName");
        tvParty.setText(partyName);
        mWebView.loadUrl(myUrl);
    }

    /**
     * Example: open page A, follow a link to B, and press back: the WebView returns to A, and a
     * second press finishes the activity. The back key is always consumed, and other keys go to
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
