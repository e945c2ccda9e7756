/*
 * Holds the name, date, head-icon and comment views of one seller comment row, looked up once when
 * the row is created so SellerCommentAdapter can fill them on each bind.
 */
package com.calnevan.alliance.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevan.alliance.R;

class SellerCommentHolder extends RecyclerView.ViewHolder {
    TextView sc_name;
    TextView sc_data;
    ImageView sc_head;
    TextView sc_comment;
    public SellerCommentHolder(View itemView) {
        super(itemView);
        sc_name = (TextView) itemView.findViewById(R.id.sc_name);
        sc_data = (TextView) itemView.findViewById(R.id.sc_data);
        sc_head = (ImageView) itemView.findViewById(R.id.sc_head_icon);
        sc_comment = (TextView) itemView.findViewById(R.id.sc_comment);
    }
}
