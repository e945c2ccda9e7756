/*
 * Shows photos from local file paths in a RecyclerView, using SpeedHourHolder for each row. The
 * mode string given to the second constructor picks the row layout, and setList supplies the paths
 * and redraws. A click listener can be stored in a public field through setOnItemClickListener.
 */
package com.calnevan.alliance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.calnevan.alliance.R;

import java.io.File;
import java.util.List;

public class SellerPhotoAdapter extends RecyclerView.Adapter<SpeedHourHolder> {
    private Context mContext = null;
    public OnItemClickListener mOnItemClickListener;
    private LayoutInflater mInflater;
    private List<String> specailList;
    private String useing;

    public SellerPhotoAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public SellerPhotoAdapter(Context context,String useing) {
        mContext = context;
        this.useing = useing;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 设置数据
     */
    public void setList(List<String> list) {
        this.specailList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickListener = mOnItemClickLitener;
    }

    @Override
    public SpeedHourHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Only the exact value option selects the option layout; null from the one-argument
        // constructor, or any other value, uses the default row.
        if ("option".equals(useing)) {
            view = mInflater.inflate(R.layout.item_option_seller_photo, parent, false);
        } else {
            view = mInflater.inflate(R.layout.item_seller_photo, parent, false);
        }
        return new SpeedHourHolder(view);
    }

    @Override
    public void onBindViewHolder(SpeedHourHolder holder, int position) {
        String photo = specailList.get(position);
        // Each entry is read as a file path, not a URL. A null entry is skipped, and a file that
        // fails to load shows the h_portrait drawable.
        if (photo != null) {
            Glide.with(mContext).load(new File(photo))
                    .error(R.drawable.h_portrait)
                    .into(holder.speedImage);
        }
    }

    @Override
    public int getItemCount() {
        return specailList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


}
