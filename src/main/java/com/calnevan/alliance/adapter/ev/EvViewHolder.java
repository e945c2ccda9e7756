/*
 * Holds the views of one item_integral cell, found once in the constructor so
 * EvRecyclerViewAdapter can rebind them without searching again. Its onItemClick does nothing,
 * because the adapter dispatches clicks.
 */
package com.calnevan.alliance.adapter.ev;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevan.alliance.R;
import com.calnevan.alliance.listener.MyItemClickListener;

class EvViewHolder extends RecyclerView.ViewHolder implements MyItemClickListener {
    TextView mTitleTv;
    TextView mPriceTv;
    ImageView mImg;
    LinearLayout mPokemonGoods;


    public EvViewHolder(View itemView) {
        super(itemView);
        mTitleTv = (TextView) itemView.findViewById(R.id.txt_title_integtal);
        mPriceTv = (TextView) itemView.findViewById(R.id.txt_integral);
        mImg = (ImageView) itemView.findViewById(R.id.iv_goods_img);
        // The layout must contain all four of these IDs, since onBindViewHolder uses each field
        // without a null check.
        mPokemonGoods = (LinearLayout) itemView.findViewById(R.id.ll_home_goods);
    }

    @Override
    public void onItemClick(View view, int postion) {
    }
}
