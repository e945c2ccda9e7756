/*
 * Shows seller comments in a RecyclerView, with one item_seller_comment row per SellerCommentBean,
 * and fills the name, date text and comment into the views held by SellerCommentHolder.
 */
package com.calnevan.alliance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnevan.alliance.R;
import com.calnevan.alliance.model.SellerCommentBean;

import java.util.List;

public class SellerCommentAdapter extends RecyclerView.Adapter<SellerCommentHolder> {
    private Context mContext = null;
    private LayoutInflater mInflater;
    private List<SellerCommentBean> specailList;

    public SellerCommentAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 设置数据
     */
    public void setList(List<SellerCommentBean> list) {
        // Keeps the caller's list by reference and redraws every row. Until this is called the
        // list is null, and getItemCount would throw NullPointerException.
        this.specailList = list;
        notifyDataSetChanged();
    }

    @Override
    public SellerCommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_seller_comment, parent ,false);
        return new SellerCommentHolder(view);
    }

    @Override
    public void onBindViewHolder(SellerCommentHolder holder, int position) {
        SellerCommentBean  sellerCommentBean = specailList.get(position);
        holder.sc_name.setText(sellerCommentBean.getName());
        holder.sc_data.setText(sellerCommentBean.getData());
        holder.sc_comment.setText(sellerCommentBean.getComment());


    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list given to setList, so an empty list shows no rows.
        return specailList.size();
    }
}
