/*
 * Binds supplier goods to item_shop cards in a RecyclerView, showing each item's image, title and
 * price with two decimals. ShopActivity uses the list constructor and shares its beans list, so
 * items appended there appear after a notify. Tapping a card's goods area opens
 * GoodsDetailActivity with the item's id, image, title, supplier, shop id and price.
 */
package com.calnevan.alliance.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.calnevan.alliance.R;
import com.calnevan.alliance.model.GoodsCategoryBean;

import java.util.List;
import java.util.Locale;

public class ShopRecyclerViewAdapter extends RecyclerView.Adapter<ShopViewHolder> implements View.OnClickListener {
    private int[] mImgList;
    private String[] mTag;
    private Context context;
    private List<Integer> lists;
    /**
     * Only the list constructor sets this field, and both onBindViewHolder and getItemCount read
     * it.
     */
    private List<GoodsCategoryBean> beans;

    public ShopRecyclerViewAdapter(Context context, int[] mImgList, String[] mTag) {
        this.mImgList = mImgList;
        this.mTag = mTag;
        this.context = context;
    }

    public ShopRecyclerViewAdapter(Context context, List<GoodsCategoryBean> beanList) {
        this.context = context;
        beans = beanList;
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop, parent, false);
        ShopViewHolder viewHolder = new ShopViewHolder(view);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ShopViewHolder holder, int position) {
        GoodsCategoryBean goodsCategoryBean = beans.get(position);
        // Shows the no_orderpic drawable while the image loads and when loading fails.
        Glide.with(context).load(goodsCategoryBean.getImageUrl())
                .placeholder(R.drawable.no_orderpic)
                .error(R.drawable.no_orderpic)
                .into(holder.mGoodsImg);
        holder.mGoodsName.setText(goodsCategoryBean.getTitle());

        final String goodsImg = goodsCategoryBean.getImageUrl();
        final String goodsNmae = goodsCategoryBean.getTitle();
        final String Saler = goodsCategoryBean.getSupplierCode();
        final String shopId = goodsCategoryBean.getShopID();
        final double totalPrice = goodsCategoryBean.getPrice();
        final int cominId = goodsCategoryBean.getID();

        // Formats with the default locale: 12.5 becomes "12.50", or "12,50" where the locale uses
        // a decimal comma.
        String price = String.format(Locale.getDefault(), "%.2f", goodsCategoryBean.getPrice());

        holder.mGoodsPrice.setText(price);
        // The consume field shows the same formatted price as the price field.
        holder.mGoodsConsume.setText(price);
        // Tags the row with its adapter position.
        holder.itemView.setTag(position);
        holder.mHomeGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("goodsImg", goodsImg);
                bundle.putString("goodsNmae", goodsNmae);
                bundle.putString("Saler", Saler);
                bundle.putString("shopId", shopId);
                bundle.putDouble("totalPrice", totalPrice);
                bundle.putInt("cominId", cominId);
                // The mall type is fixed at "zg", both inside the bundle and as a separate extra.
                bundle.putString("mallType", "zg");
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                // The item id is sent as a string under "ID", while the bundle carries the same id
                // as an int under "cominId".
                intent.putExtra("ID", "" + cominId);
                intent.putExtra("mallType", "zg");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {

        return beans.size();
    }

    @Override
    public void onClick(View v) {

    }
}
