/*
 * Binds each MsgBean to an item_msg_push row showing its title, date and time, and content.
 */
package com.calnevan.alliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnevan.alliance.R;
import com.calnevan.alliance.model.MsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the notice list: title, time and text of each notice. A null list shows no rows.
 */
public class MsgPushAdapter extends BaseAdapter {
    private Context mContext;
    private List<MsgBean> mList;

    public MsgPushAdapter(Context context, List<MsgBean> list) {
        mContext = context;
        // A null list is replaced by an empty one, so getCount returns 0. A list that is passed in
        // is kept as the same object.
        mList = list == null ? new ArrayList<MsgBean>() : list;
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
            // A row is inflated only when there is none to reuse; all three texts are set again on
            // each bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_msg_push, parent, false);
        }
        MsgBean msgBean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_msg_title)).setText(msgBean.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_msg_time)).setText(msgBean.getDateTime());
        ((TextView) convertView.findViewById(R.id.tv_msg_content)).setText(msgBean.getContent());
        return convertView;
    }
}
