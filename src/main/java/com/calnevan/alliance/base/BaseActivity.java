/*
 * Base activity that drops the window title bar in onCreate, which must happen before a subclass
 * sets its content, and whose goBack finishes the screen.
 */
package com.calnevan.alliance.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class BaseActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    public void goBack() {

        finish();
    }

}
