/*
 * Looks up a row's round image view and text view once, when the holder is created, so
 * BusinessPhotoAdapter can bind without repeated findViewById calls.
 */
package com.calnevan.alliance.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calnevan.alliance.R;
import com.calnevan.alliance.View.XCRoundImageView;

class BusinessPhotoHolder extends RecyclerView.ViewHolder {
    XCRoundImageView it_photo;
    TextView tv_business;
    public BusinessPhotoHolder(View itemView) {
        super(itemView);
        it_photo = (XCRoundImageView) itemView.findViewById(R.id.it_photo);
        tv_business = (TextView) itemView.findViewById(R.id.tv_business);
    }
}
