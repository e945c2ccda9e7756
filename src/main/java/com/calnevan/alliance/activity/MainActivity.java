package com.calnevan.alliance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calnevan.alliance.R;
import com.calnevan.alliance.View.MainBottomBar;
import com.calnevan.alliance.fragment.HomeFragment;
import com.calnevan.alliance.fragment.MerchantFragment;
import com.calnevan.alliance.fragment.MineFragment;
import com.calnevan.alliance.fragment.ShopCarFragment;

/**
 * The start: the four tabs Home, Store, Cart and Mine over the bottom bar. The extra fragid
 * ("F1" to "F4") picks the tab; without it Home opens.
 */
public class MainActivity extends FragmentActivity {
    private MainBottomBar mMainBottomBar;
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        startService(new Intent(this, LongRunningService.class));
        mFragmentManager = getSupportFragmentManager();
        mMainBottomBar = (MainBottomBar) findViewById(R.id.main_bottom_bar);
        mMainBottomBar.setCallBack(new MainBottomBar.CallBack() {
            @Override
            public void call(int prevIndex, int currentIndex) {
                // Each tab is created once under the tag "tag" plus its index, then hidden and shown.
                Fragment perFragment = mFragmentManager.findFragmentByTag("tag" + prevIndex);
                Fragment currentFragment = mFragmentManager.findFragmentByTag("tag" + currentIndex);
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                if (perFragment != null) {
                    ft.hide(perFragment);
                }
                if (currentFragment == null) {
                    ft.add(R.id.fl_main, getBottomTabFragment(currentIndex), "tag" + currentIndex);
                } else {
                    ft.show(currentFragment);
                }
                ft.commitAllowingStateLoss();
            }
        });
        selectFromIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectFromIntent();
    }

    /** fragid "F1" to "F4" picks the tab; without it Home opens. */
    private void selectFromIntent() {
        String fragid = getIntent().getStringExtra("fragid");
        mMainBottomBar.setSelected(fragid == null ? 0 : "F1F2F3F4".indexOf(fragid) / 2);
    }

    private Fragment getBottomTabFragment(int index) {
        switch (index) {
            case 0: // 首页
                return new HomeFragment();
            case 1: // 商家
                return new MerchantFragment();
            case 2: // 购物车
                return new ShopCarFragment();
            default: // 我的
                return new MineFragment();
        }
    }
}
