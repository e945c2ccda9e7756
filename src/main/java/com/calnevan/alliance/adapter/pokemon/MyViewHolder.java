/*
 * Caches the child views for either cell layout used by MyRecyclerViewAdapter. The constructor
 * looks up the goods views and the three merchant text views together, and any ID missing from the
 * inflated layout leaves its field null. onItemClick is empty, because the adapter handles taps.
 */
package com.calnevan.alliance.adapter.pokemon;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevan.alliance.R;
import com.calnevan.alliance.listener.MyItemClickListener;

class MyViewHolder extends RecyclerView.ViewHolder implements MyItemClickListener {
    TextView mTitleTv;
    TextView mPriceTv;
    ImageView mImg;
    LinearLayout mPokemonGoods;
    /**
     * Used only in merchant mode. These stay null in goods cells, whose layout lacks them, and
     * goods-mode binding never reads them.
     */
    TextView tv_shops_name, tv_distance, tv_location;

    public MyViewHolder(View itemView) {
        super(itemView);
        mTitleTv = (TextView) itemView.findViewById(R.id.pokemon_tv_title);
        mPriceTv = (TextView) itemView.findViewById(R.id.pokemon_tv_price);
        mImg = (ImageView) itemView.findViewById(R.id.pokemon_img_product);
        mPokemonGoods = (LinearLayout) itemView.findViewById(R.id.ll_pokemon_home_goods);
        tv_shops_name = (TextView) itemView.findViewById(R.id.tv_shops_name);
        tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
        tv_location = (TextView) itemView.findViewById(R.id.tv_location);
    }

    @Override
    public void onItemClick(View view, int postion) {
    }
}
