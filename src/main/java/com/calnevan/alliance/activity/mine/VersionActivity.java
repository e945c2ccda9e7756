/*
 * Shows the app's version screen with a bolded text line and a back button. Tapping the version
 * row creates an UpdateManager, asks it whether an update exists and passes that answer straight
 * to checkUpdate, which handles the update check from there.
 */
package com.calnevan.alliance.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnevan.alliance.R;
import com.calnevan.alliance.utils.UpdateManager;

/**
 * 版本信息
 */
public class VersionActivity extends Activity {

    private TextView title;
    private LinearLayout bt_main_back;
    private RelativeLayout rl_version;   //版本更新
    private TextView tv_font;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        tv_font = (TextView) findViewById(R.id.tv_font);
        rl_version = (RelativeLayout) findViewById(R.id.rl_version);
        title = (TextView) findViewById(R.id.tv_main_title);
        bt_main_back= (LinearLayout) findViewById(R.id.btn_main_back);
        bt_main_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.setText("版本信息");

        // Fake bold thickens the text through the Paint, so it looks bold even when the font has
        // no bold style.
        tv_font.getPaint().setFakeBoldText(true);
        initdata();
    }

    private void initdata(){
        rl_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new UpdateManager is built on every tap, so each tap runs its own check
                // against this activity as context.
                UpdateManager updateManager = new UpdateManager(VersionActivity.this);
                boolean hasUpdate=updateManager.isUpdate();
                updateManager.checkUpdate(hasUpdate);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // onDestroy adds nothing of its own; it only passes the call on to Activity.
        super.onDestroy();
    }
}
