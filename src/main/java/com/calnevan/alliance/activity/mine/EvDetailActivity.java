/*
 * Shows the points-detail screen by reusing the merchant layout, setting its title text and
 * closing when the back control is tapped.
 */
package com.calnevan.alliance.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevan.alliance.R;

public class EvDetailActivity extends Activity {

	private TextView title;//页面标题
	private LinearLayout btn_main_back; //返回键

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is shared with another screen, so the title set below replaces whatever text
		// it shows.
		setContentView(R.layout.activity_merchant);
		title = (TextView) findViewById(R.id.tv_main_title);
		btn_main_back = (LinearLayout) findViewById(R.id.btn_main_back);
		title.setText("积分明细");
		btn_main_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
