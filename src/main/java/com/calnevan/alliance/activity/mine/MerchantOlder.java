/*
 * Shows one shared screen whose title comes from the "title" intent extra. The two recognised
 * titles are shown as they are, and any other value falls back to the merchant-orders title. The
 * back button returns to the previous screen.
 */
package com.calnevan.alliance.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevan.alliance.R;

public class MerchantOlder extends Activity {
    private TextView title;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant);
        title = (TextView) findViewById(R.id.tv_main_title);
        back = (LinearLayout) findViewById(R.id.btn_main_back);
        // A missing extra gives null. Because equals is called on the literals, null fails both
        // checks without throwing and falls through to the default title.
        String titleExtra = this.getIntent().getStringExtra("title");
        //判断数据
        if ("意见反馈".equals(titleExtra)) {
            title.setText("意见反馈");
        } else if ("清除缓存".equals(titleExtra)) {
            title.setText("清除缓存");
        } else {
            title.setText("商家订单");
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
