/*
 * Drives a RecyclerView in one of two modes, chosen by the useing string. When useing equals
 * "MerchantFragment", cells use item_shops_gv_active, show a MerchantBean's name, distance and
 * location, and open SellerDetailActivity on tap. Any other value selects item_gv_active cells
 * that show a GoodsCategoryBean's title and a ￥-prefixed price and open GoodsDetailActivity. That
 * includes the null left by the other two constructors. onCreateViewHolder, onBindViewHolder and
 * getItemCount all test the same string, and nothing here changes it after construction, so the
 * mode stays fixed. Cell taps reach the listener from setOnItemClickListener through the position
 * tag.
 */
package com.calnevan.alliance.adapter.pokemon;

import android.app.Activity;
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
import com.calnevan.alliance.activity.search.SellerDetailActivity;
import com.calnevan.alliance.listener.MyItemClickListener;
import com.calnevan.alliance.model.GoodsCategoryBean;
import com.calnevan.alliance.model.MerchantBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyViewHolder> implements View.OnClickListener {
    private Context context;
    private List<MerchantBean> merchantBeanList;
    private int[] mImgList;
    private String[] mTag;
    private List<Integer> lists;
    private MyItemClickListener mOnItemClickListener = null;//声明自定义的监听器
    private List<GoodsCategoryBean> beanList;
    /**
     * Only the exact string "MerchantFragment" selects merchant mode. Calling equals on the
     * literal means a null value selects goods mode instead of failing.
     */
    private String useing;

    public MyRecyclerViewAdapter(Context context, List<GoodsCategoryBean> beanList) {
        this.context = context;
        this.beanList = beanList;
    }

    /**
     * Merchant-mode constructor. beanList stays null here, so an adapter built this way only works
     * when useing is "MerchantFragment".
     */
    public MyRecyclerViewAdapter(Context context, List<MerchantBean> beanList, String useing) {
        this.context = context;
        this.merchantBeanList = beanList;
        this.useing=useing;
    }

    /**
     * Goods-mode constructor with an empty list, so getItemCount returns 0 until the list is
     * replaced.
     */
    public MyRecyclerViewAdapter(Context context, int[] mImgList, String[] mTag) {
        this.beanList = new ArrayList<>();
        this.mImgList = mImgList;
        this.mTag = mTag;
        this.context = context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The cell layout follows the mode. Both layouts must provide pokemon_img_product and
        // ll_pokemon_home_goods, because each mode's binding uses mImg and mPokemonGoods.
        if ("MerchantFragment".equals(useing)){
            view = LayoutInflater.from(context).inflate(R.layout.item_shops_gv_active, parent, false);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.item_gv_active, parent, false);
        }
        MyViewHolder viewHolder = new MyViewHolder(view);
        // One shared listener serves both modes, and it relies on the position tag that each
        // branch of onBindViewHolder sets.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if ("MerchantFragment".equals(useing)) {
            // In this mode positions index merchantBeanList, the same list getItemCount counts.
            final MerchantBean merchantBean = merchantBeanList.get(position);
            Glide.with(context)
                    .load(merchantBean.getImgUrl())
                    .placeholder(R.drawable.no_orderpic)
                    .error(R.drawable.no_orderpic)
                    .into(holder.mImg);
            holder.tv_shops_name.setText(merchantBean.getMerchantName());
            holder.tv_distance.setText(merchantBean.getDistance());
            holder.tv_location.setText(merchantBean.getLocation());
            // Stored as in goods mode, so the adapter's onClick can report the position for
            // merchant cells too.
            holder.itemView.setTag(position);
            holder.mPokemonGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The seller screen is started with no extras, and the cast requires the
                    // adapter's context to be an Activity.
                    Intent intent = new Intent(context, SellerDetailActivity.class);
                    ((Activity) context).startActivity(intent);
                }
            });
        } else {
            final GoodsCategoryBean goodsCategoryBean = beanList.get(position);
            Glide.with(context)
                    .load(goodsCategoryBean.getImageUrl())
                    .placeholder(R.drawable.no_orderpic)
                    .error(R.drawable.no_orderpic)
                    .into(holder.mImg);
            holder.mTitleTv.setText(goodsCategoryBean.getTitle());
            String price = String.format(Locale.getDefault(), "%.2f", goodsCategoryBean.getPrice());
            // For example, a price of 25 is shown as "￥25.00" in an English locale.
            holder.mPriceTv.setText("￥" + price);
            holder.itemView.setTag(position);//将position保存在我们的itemView的Tag中,以便在点击监听的时候取出该position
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
                    String mallType = goodsCategoryBean.getMallTypeCode();
                    intent.putExtra("ID", "" + goodsCategoryBean.getID());
                    intent.putExtra("mallType", goodsCategoryBean.getMallTypeCode());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // Counting and binding use the same list in each mode, so every bound position is within
        // the list being shown.
        return "MerchantFragment".equals(useing) ? merchantBeanList.size() : beanList.size();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, cell taps are ignored. The cast unboxes the Integer tag from
        // onBindViewHolder.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    //提供set方法
    public void setOnItemClickListener(MyItemClickListener listener) {
        // Cells call back through this adapter, so the new listener applies to later taps in every
        // existing cell.
        this.mOnItemClickListener = listener;

    }


}
