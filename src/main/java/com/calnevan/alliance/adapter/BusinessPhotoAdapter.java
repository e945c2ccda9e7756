/*
 * RecyclerView adapter that shows a list of strings, one per row, each bound to the text view of a
 * BusinessPhotoHolder. setList swaps the list and calls notifyDataSetChanged; the holder's round
 * image view is not set here.
 */
package com.calnevan.alliance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnevan.alliance.R;

import java.util.List;

//商圈建站photo适配器
public class BusinessPhotoAdapter extends RecyclerView.Adapter<BusinessPhotoHolder> {
    private LayoutInflater mInflater;
    private Context mContext = null;

    public BusinessPhotoAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);

    }

    /**
     * Null until setList runs. getItemCount dereferences it, so setList must come before the
     * RecyclerView asks for the count.
     */
    private List<String> specailList;

    public void setList(List<String> list) {
        specailList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return specailList.size();
    }

    @Override
    public BusinessPhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_business_photo, parent, false);
        return new BusinessPhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(BusinessPhotoHolder holder, int position) {
        String title = specailList.get(position);
        holder.tv_business.setText(title);
    }


}
