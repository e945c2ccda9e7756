/*
 * Activity that only shows the goodsstyle_layout screen and has no logic of its own.
 */
package com.calnevan.alliance.activity;

import android.app.Activity;
import android.os.Bundle;

import com.calnevan.alliance.R;

public class GoodsStyleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goodsstyle_layout);
    }
}
