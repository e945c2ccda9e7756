/*
 * Fills the whole screen with a ShopCarFragment, which takes the mall type from this activity's
 * WwwType extra.
 */
package com.calnevan.alliance.activity.pokemon;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calnevan.alliance.fragment.ShopCarFragment;

/**
 * 加盟商城(jm)和积分商城(ev)的购物车：与首页购物车相同，商城类型由 WwwType 给出
 */
public class PokemonShopCarActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the cart fragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShopCarFragment()).commit();
        }
    }
}
