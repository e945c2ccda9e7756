/*
 * Holds the six child views of one item_shop card, looked up once by id so ShopRecyclerViewAdapter
 * can fill and wire them on each bind.
 */
package com.calnevan.alliance.activity.goods;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevan.alliance.R;
import com.calnevan.alliance.listener.MyItemClickListener;

public class ShopViewHolder extends RecyclerView.ViewHolder implements MyItemClickListener {
    /**
     * Clickable container of the card; the adapter attaches the open-detail listener here rather
     * than to itemView.
     */
    LinearLayout mHomeGoods;
    ImageView mGoodsImg;
    TextView mGoodsName;
    /**
     * Looked up here, but onBindViewHolder in the adapter never sets this field.
     */
    TextView mGoodsShops;
    TextView mGoodsPrice;
    TextView mGoodsConsume;

    public ShopViewHolder(View itemView) {
        super(itemView);
        mHomeGoods = (LinearLayout) itemView.findViewById(R.id.ll_home_goods);
        mGoodsImg = (ImageView) itemView.findViewById(R.id.iv_goods_img);
        mGoodsName = (TextView) itemView.findViewById(R.id.txt_goods_name);
        mGoodsShops = (TextView) itemView.findViewById(R.id.txt_goods_shops);
        mGoodsPrice = (TextView) itemView.findViewById(R.id.txt_goods_price);
        mGoodsConsume = (TextView) itemView.findViewById(R.id.txt_goods_consume);
    }

    @Override
    public void onItemClick(View view, int postion) {

    }
}
