/*
 * Shows the order-paid confirmation screen. Its only wired button, the evaluation button, just
 * shows a toast saying the feature is being upgraded.
 */
package com.calnevan.alliance.activity.seller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.calnevan.alliance.R;
import com.calnevan.alliance.utils.ToastUtil;

public class SOrderPaySuccess extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_orderpay_ok);
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_goEvaluation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast("升级中。。。。。。。。。");
            }
        });
    }
}
