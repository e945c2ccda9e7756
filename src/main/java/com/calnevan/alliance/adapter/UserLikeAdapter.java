/*
 * Fills a list-style view with goods rows, one row per GoodsCategoryBean in the backing list.
 * getView inflates a row only when no recycled one is offered, caches its child views in a
 * ViewHolder stored as the row's tag, and then rebinds the image, title, class ID and a
 * two-decimal price from the bean at that position. Tapping the row's goods container opens
 * GoodsDetailActivity with the bean's fields as intent extras. setBeans swaps the list without
 * notifying the view, so the caller has to request a refresh itself.
 */
package com.calnevan.alliance.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.goods.GoodsDetailActivity;
import com.calnevan.alliance.model.GoodsCategoryBean;

import java.util.List;
import java.util.Locale;

public class UserLikeAdapter extends BaseAdapter {
    /**
     * Backing list; it may be null, and getCount then reports zero rows.
     */
    private List<GoodsCategoryBean> beans;
    private Context mContext;
    /**
     * Layout resource inflated for each row. The two-argument constructor picks
     * R.layout.item_goods, and any layout used here must contain every view ID that getView looks
     * up.
     */
    private int layout;

    public UserLikeAdapter(Context context, List<GoodsCategoryBean> goodsBean) {
        this(context, goodsBean, R.layout.item_goods);
    }

    public void setBeans(List<GoodsCategoryBean> beans) {
        this.beans = beans;
    }

    public UserLikeAdapter(Context context, List<GoodsCategoryBean> beans, int layout) {
        mContext = context;
        this.beans = beans;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        // A null list yields 0, so the view shows no rows and never asks for an item.
        return beans != null ? beans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row ID is the position itself, so IDs shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // convertView is null only when no recycled row is available. The findViewById lookups
        // then run once per inflated row, and later calls read the cached holder back from the
        // tag.
        if (convertView == null) {
            // With a null root, the layout parameters declared on the layout's root element are
            // not applied.
            convertView = LayoutInflater.from(mContext).inflate(layout, null);
            holder = new ViewHolder();
            holder.mHomeGoods = (LinearLayout) convertView.findViewById(R.id.ll_home_goods);
            holder.mGoodsImg = (ImageView) convertView.findViewById(R.id.iv_goods_img);
            holder.mGoodsName = (TextView) convertView.findViewById(R.id.txt_goods_name);
            holder.mGoodsShops = (TextView) convertView.findViewById(R.id.txt_goods_shops);
            holder.mGoodsPrice = (TextView) convertView.findViewById(R.id.txt_goods_price);
            holder.mGoodsConsume = (TextView) convertView.findViewById(R.id.txt_goods_consume);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listener below captures this row's bean. Each rebind
        // installs a new listener, so a recycled row opens the goods it now shows.
        final GoodsCategoryBean goodsBean = beans.get(position);
        // Glide shows no_orderpic both while loading and when the load fails, and loading into a
        // recycled ImageView replaces that view's earlier request.
        Glide.with(mContext)
                .load(goodsBean.getImageUrl())
                .placeholder(R.drawable.no_orderpic)
                .error(R.drawable.no_orderpic)
                .into(holder.mGoodsImg);
        holder.mGoodsName.setText(goodsBean.getTitle());
        holder.mGoodsShops.setText(goodsBean.getClassID());
        // Formatting uses the default locale, so a price of 12.5 gives "12.50" in English and
        // "12,50" where the comma is the decimal separator.
        String price = String.format(Locale.getDefault(), "%.2f", goodsBean.getPrice());
        holder.mGoodsPrice.setText(price);
        // The same formatted price fills both the price and the consume views.
        holder.mGoodsConsume.setText(price);
        holder.mHomeGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mallType = goodsBean.getMallTypeCode();
                Bundle bundle = new Bundle();
                bundle.putString("goodsImg", goodsBean.getImageUrl());
                bundle.putString("goodsNmae", goodsBean.getTitle());
                bundle.putString("Saler", goodsBean.getSupplierCode());
                bundle.putString("shopId", goodsBean.getShopID());
                bundle.putDouble("totalPrice", goodsBean.getPrice());
                bundle.putInt("cominId", goodsBean.getID());
                bundle.putString("mallType", goodsBean.getMallTypeCode());
                // putExtras below merges the bundle into the intent, so the detail screen reads
                // these keys next to "ID", which carries the ID as a string, and "mallType".
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("ID", "" + goodsBean.getID());
                intent.putExtra("mallType", goodsBean.getMallTypeCode());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches one row's child views so the lookups happen only when that row is first inflated.
     */
    private class ViewHolder {
        public ImageView mGoodsImg;
        public TextView mGoodsName;
        public TextView mGoodsShops;
        public TextView mGoodsPrice;
        public TextView mGoodsConsume;
        public LinearLayout mHomeGoods;
    }
}
