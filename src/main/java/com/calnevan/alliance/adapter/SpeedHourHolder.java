/*
 * Holds the single speed_image view of one photo row, looked up once so SellerPhotoAdapter can
 * load a picture into it on each bind.
 */
package com.calnevan.alliance.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.calnevan.alliance.R;

class SpeedHourHolder extends RecyclerView.ViewHolder {
    ImageView speedImage;

    public SpeedHourHolder(View itemView) {
        super(itemView);
        speedImage = (ImageView) itemView.findViewById(R.id.speed_image);
    }
}
