/*
 * Shows one order-state tab at a time inside fl_order_state and lets MainBottomBar drive the
 * switch. The bar's callback hides the previous tab's fragment and shows the current one. It
 * builds the fragment through getBottomTabFragment only the first time and afterwards finds it
 * again by the tag "tag" plus the index. Each tab is therefore created once and keeps its state
 * while hidden.
 */
package com.calnevan.alliance.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.calnevan.alliance.R;
import com.calnevan.alliance.View.MainBottomBar;
import com.calnevan.alliance.fragment.orderState.AllOrder;
import com.calnevan.alliance.fragment.orderState.StayDelivery;
import com.calnevan.alliance.fragment.orderState.StayEvaluation;
import com.calnevan.alliance.fragment.orderState.StayPay;
import com.calnevan.alliance.fragment.orderState.StayReceive;

/**
 * 我的订单: the tabs all, to pay, to ship, to receive and to rate. The extra WwwType (mall type)
 * stays in this intent, where the tabs and their adapters read it.
 */
public class ShopOrder extends FragmentActivity {
    private MainBottomBar mMainBottomBar;
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_order);
        findViewById(R.id.btn_main_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mFragmentManager = getSupportFragmentManager();
        mMainBottomBar = (MainBottomBar) findViewById(R.id.order_state_bar);
        mMainBottomBar.setCallBack(new MainBottomBar.CallBack() {
            @Override
            public void call(int prevIndex, int currentIndex) {
                // The tags tie each index to its fragment. For example, switching from 0 to 2
                // hides "tag0" and adds a new StayDelivery under "tag2"; switching back to 0 later
                // shows "tag0" again.
                Fragment perFragment = mFragmentManager.findFragmentByTag("tag" + prevIndex);
                Fragment currentFragment = mFragmentManager.findFragmentByTag("tag" + currentIndex);
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                // No previous fragment exists on the first selection, so there is nothing to hide.
                if (perFragment != null) {
                    ft.hide(perFragment);
                }
                if (currentFragment == null) {
                    ft.add(R.id.fl_order_state, getBottomTabFragment(currentIndex), "tag" + currentIndex);
                } else {
                    ft.show(currentFragment);
                }
                // This commit does not throw if the state has already been saved, but a switch
                // made then may not survive a restore.
                ft.commitAllowingStateLoss();
            }
        });
        // This call comes after setCallBack because fragments are only ever added inside that
        // callback.
        mMainBottomBar.setSelected(0);
    }

    private Fragment getBottomTabFragment(int index) {
        // Any index other than 1 to 4, including 0, gives the all-orders tab.
        switch (index) {
            case 1: // 待付款
                return new StayPay();
            case 2: // 待发货
                return new StayDelivery();
            case 3: // 待收货
                return new StayReceive();
            case 4: // 待评价
                return new StayEvaluation();
            default: // 全部
                return new AllOrder();
        }
    }
}
