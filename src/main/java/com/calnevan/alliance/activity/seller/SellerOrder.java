/*
 * Hosts the seller's order tabs. A MainBottomBar switches between three fragments (all orders,
 * awaiting payment, awaiting evaluation) inside the fl_seller_details container. Each fragment is
 * created on first selection and tagged "tag" plus its index. Later switches hide the previous tab
 * and show the cached fragment instead of recreating it. The bar's callback must be set before
 * setSelected(0) so that the first selection goes through it.
 */
package com.calnevan.alliance.activity.seller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.calnevan.alliance.R;
import com.calnevan.alliance.View.MainBottomBar;
import com.calnevan.alliance.fragment.sellerOrderState.SellerAllOrder;
import com.calnevan.alliance.fragment.sellerOrderState.SellerStayEvaluationOrder;
import com.calnevan.alliance.fragment.sellerOrderState.SellerStayPay;

public class SellerOrder extends FragmentActivity {
    private MainBottomBar mMainBottomBar;
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sellerorder);
        initView();
        initMainButtom();
    }

    private void initView() {
        findViewById(R.id.btn_main_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initMainButtom() {
        mFragmentManager = getSupportFragmentManager();
        mMainBottomBar = (MainBottomBar) findViewById(R.id.btn_seller_bar);
        mMainBottomBar.setCallBack(new MainBottomBar.CallBack() {
            @Override
            public void call(int prevIndex, int currentIndex) {
                // Fragments are found by the tag they were added with. For example, the first
                // switch from 0 to 2 hides tag0 and adds a new SellerStayEvaluationOrder as tag2,
                // while a later switch back to 0 finds tag0 and only shows it.
                Fragment perFragment = mFragmentManager.findFragmentByTag("tag" + prevIndex);
                Fragment currentFragment = mFragmentManager.findFragmentByTag("tag" + currentIndex);
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                if (perFragment != null) {
                    ft.hide(perFragment);
                }
                if (currentFragment == null) {
                    currentFragment = getBottomTabFragment(currentIndex);
                    ft.add(R.id.fl_seller_details, currentFragment, "tag" + currentIndex);
                } else {
                    ft.show(currentFragment);
                }
                // commitAllowingStateLoss lets the switch run even after the activity's state has
                // been saved, at the cost that the change may not survive a state restore.
                ft.commitAllowingStateLoss();
            }
        });
        mMainBottomBar.setSelected(0);
    }
    /**
     * Maps a bar index to a new fragment instance. Any index other than 0, 1 or 2 returns null,
     * and that null reaches ft.add.
     */
    private Fragment getBottomTabFragment(int index) {
        Fragment mFragment = null;
        switch (index) {
            case 0: // 全部订单
                mFragment = new SellerAllOrder();
                break;
            case 1: // 支付
                mFragment = new SellerStayPay();
                break;
            case 2: // 评价
                mFragment = new SellerStayEvaluationOrder();
                break;
        }

        return mFragment;

    }

}
