package com.calnevan.alliance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.calnevan.alliance.R;

/**
 * The start: the four tabs Home, Store, Cart and Mine over the bottom bar. The extra fragid
 * ("F1" to "F4") picks the tab; without it Home opens.
 */
public class MainActivity extends FragmentActivity {
    private ViewGroup mMainBottomBar;
    private FragmentManager mFragmentManager;
    private int prevIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        startService(new Intent(this, LongRunningService.class));
        mFragmentManager = getSupportFragmentManager();
        mMainBottomBar = (ViewGroup) findViewById(R.id.main_bottom_bar);
        for (int i = 0; i < mMainBottomBar.getChildCount(); i++) {
            final int index = i;
            mMainBottomBar.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
        }
        selectFromIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectFromIntent();
    }

    private void selectFromIntent() {
        String fragid = getIntent().getStringExtra("fragid");
        int index = fragid == null ? 0 : "F1F2F3F4".indexOf(fragid) / 2;
        select(index < 0 ? 0 : index);
    }

    /** Shows tab index, creating its fragment once under the tag "tag" plus the index. */
    private void select(int index) {
        if (index == prevIndex) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment prev = mFragmentManager.findFragmentByTag("tag" + prevIndex);
        if (prev != null) {
            ft.hide(prev);
        }
        Fragment current = mFragmentManager.findFragmentByTag("tag" + index);
        if (current == null) {
            ft.add(R.id.fl_main, getBottomTabFragment(index), "tag" + index);
        } else {
            ft.show(current);
        }
        ft.commitAllowingStateLoss();
        for (int i = 0; i < mMainBottomBar.getChildCount(); i++) {
            mMainBottomBar.getChildAt(i).setSelected(i == index);
        }
        prevIndex = index;
    }

    private Fragment getBottomTabFragment(int index) {
        switch (index) {
            case 0: // 首页
                return new com.calnevan.alliance.fragment.HomeFragment();
            case 1: // 商家
                return new com.calnevan.alliance.fragment.MerchantFragment();
            case 2: // 购物车
                return new com.calnevan.alliance.fragment.ShopCarFragment();
            default: // 我的
                return new Fragment();
        }
    }
}
