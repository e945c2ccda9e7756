package com.calnevan.alliance.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calnevan.alliance.activity.home.WebViewActivity;

import java.util.ArrayList;

/**
 * Banner pictures for a ViewFlow. With the infinite loop on, positions go on without end and wrap
 * onto the real pictures. A tap opens the picture's link in WebViewActivity.
 */
public class ImagePagerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> imageIdList;
    private ArrayList<String> linkUrlArray;
    private boolean isInfiniteLoop;

    public ImagePagerAdapter(Context context, ArrayList<String> imageIdList, ArrayList<String> urllist) {
        this.context = context;
        this.imageIdList = imageIdList;
        this.linkUrlArray = urllist;
    }

    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    @Override
    public int getCount() {
        if (imageIdList.size() == 0) {
            return 0;
        }
        return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
    }

    @Override
    public Object getItem(int position) {
        return imageIdList.get(position % imageIdList.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        Glide.with(context).load(imageIdList.get(position % imageIdList.size())).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("partyUrl", linkUrlArray.get(position % linkUrlArray.size()));
                intent.putExtra("partyName", "联盟商城");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return imageView;
    }
}
