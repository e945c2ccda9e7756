/*
 * Binds each ConsumerDetailBean to an item_consumer_detail row showing the notes, the date and
 * time, the sum, and the balance after it behind the label "余额：". EpDetailAdpater uses these same
 * rows for the other histories.
 */
package com.calnevan.alliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnevan.alliance.R;
import com.calnevan.alliance.model.ConsumerDetailBean;

import java.util.List;

/**
 * Rows of a balance history: what, when, the amount and the balance after it. The list is kept,
 * so rows the screen adds to it show after notifyDataSetChanged.
 */
public class ConsumerDetailAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * This holds the caller's own list, so the screen can add rows to it and call
     * notifyDataSetChanged. The list must not be null, because getCount calls size on it.
     */
    private List<ConsumerDetailBean> mList;

    public ConsumerDetailAdapter(Context context, List<ConsumerDetailBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is none to reuse; every text below is set again on
            // each bind, so no recycled row keeps stale values.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_consumer_detail, parent, false);
        }
        ConsumerDetailBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_detail_notes)).setText(bean.getNotes());
        ((TextView) convertView.findViewById(R.id.tv_detail_time)).setText(bean.getDateTime());
        ((TextView) convertView.findViewById(R.id.tv_detail_sum)).setText(bean.getSum());
        ((TextView) convertView.findViewById(R.id.tv_detail_after)).setText("余额：" + bean.getAfterSum());
        return convertView;
    }
}
