/*
 * Binds GoodsCategoryBean items into RecyclerView cells built from item_integral, showing an
 * image, a title and a two-decimal price. onCreateViewHolder makes each cell and registers the
 * adapter itself as the cell's click listener. onBindViewHolder fills the cell, stores its
 * position in the item view's tag, and wires the inner goods container to open
 * GoodsDetailActivity. A tap on the cell is passed, with that stored position, to whatever
 * listener setOnItemClickListener installed.
 */
package com.calnevan.alliance.adapter.ev;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.goods.GoodsDetailActivity;
import com.calnevan.alliance.listener.MyItemClickListener;
import com.calnevan.alliance.model.GoodsCategoryBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EvRecyclerViewAdapter extends RecyclerView.Adapter<EvViewHolder> implements View.OnClickListener {
    private Context context;
    private int[] mImgList;
    private String[] mTag;
    private List<Integer> lists;
    private MyItemClickListener mOnItemClickListener = null;//声明自定义的监听器
    /**
     * Source of every cell. The image/tag constructor starts it empty, so an adapter built that
     * way shows nothing.
     */
    private List<GoodsCategoryBean> beanList;

    public EvRecyclerViewAdapter(Context context, List<GoodsCategoryBean> beanList) {
        this.context = context;
        this.beanList = beanList;
    }

    public EvRecyclerViewAdapter(Context context, int[] mImgList, String[] mTag) {
        this.beanList = new ArrayList<>();
        this.mImgList = mImgList;
        this.mTag = mTag;
        this.context = context;
    }

    @Override
    public EvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_integral, parent, false);
        EvViewHolder viewHolder = new EvViewHolder(view);
        // One adapter-level listener serves every cell. The position comes from the tag written
        // during binding, because the view alone does not carry it.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(EvViewHolder holder, int position) {
        final GoodsCategoryBean goodsCategoryBean = beanList.get(position);
        Glide.with(context)
                .load(goodsCategoryBean.getImageUrl())
                .placeholder(R.drawable.no_orderpic)
                .error(R.drawable.no_orderpic)
                .into(holder.mImg);
        holder.mTitleTv.setText(goodsCategoryBean.getTitle());
        // For example, a price of 8 is shown as "8.00" in an English locale.
        String price = String.format(Locale.getDefault(), "%.2f", goodsCategoryBean.getPrice());
        holder.mPriceTv.setText(price);
        holder.itemView.setTag(position);//将position保存在我们的itemView的Tag中,以便在点击监听的时候取出该position
        // Taps that land on this inner container are consumed here and open the detail screen.
        // Only taps elsewhere in the cell reach the adapter's onClick.
        holder.mPokemonGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("goodsImg", goodsCategoryBean.getImageUrl());
                bundle.putString("goodsNmae", goodsCategoryBean.getTitle());
                bundle.putString("Saler", goodsCategoryBean.getSupplierCode());
                bundle.putString("shopId", goodsCategoryBean.getShopID());
                bundle.putDouble("totalPrice", goodsCategoryBean.getPrice());
                bundle.putInt("cominId", goodsCategoryBean.getID());
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                // "ID" carries the numeric ID as a string, while "cominId" in the bundle carries
                // it as an int. In this adapter mallType goes only as a direct extra, not in the
                // bundle.
                intent.putExtra("ID", "" + goodsCategoryBean.getID());
                intent.putExtra("mallType", goodsCategoryBean.getMallTypeCode());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows beanList, the list given to the two-argument constructor; the
        // image/tag constructor gives an empty one.
        return beanList.size();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, cell taps are ignored. The cast unboxes the Integer tag that
        // onBindViewHolder stored.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    //提供set方法
    public void setOnItemClickListener(MyItemClickListener listener) {
        // Cells call back through this adapter, so a new listener applies to later taps in every
        // existing cell.
        this.mOnItemClickListener = listener;

    }
}
