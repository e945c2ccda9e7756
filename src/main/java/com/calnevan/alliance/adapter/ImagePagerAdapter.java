/*
 * Supplies banner ImageViews for a ViewFlow. Glide loads each picture from its URL, and FIT_XY
 * stretches it to fill the view. When the loop is on, positions run up to Integer.MAX_VALUE and
 * are wrapped onto the real pictures and links with the modulo operator. A tap opens the matching
 * link in WebViewActivity under the name "联盟商城".
 */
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
    private ArrayList<String> imageUrlList;
    private ArrayList<String> linkUrlArray;
    private boolean isInfiniteLoop;

    public ImagePagerAdapter(Context context, ArrayList<String> imageUrlList, ArrayList<String> urllist) {
        this.context = context;
        this.imageUrlList = imageUrlList;
        this.linkUrlArray = urllist;
    }

    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    @Override
    public int getCount() {
        // An empty list returns 0 even with the loop on, so getItem and getView never take a
        // modulo by zero.
        if (imageUrlList.size() == 0) {
            return 0;
        }
        return isInfiniteLoop ? Integer.MAX_VALUE : imageUrlList.size();
    }

    @Override
    public Object getItem(int position) {
        // For example, with 3 pictures, position 7 maps to 7 % 3 = 1, the second picture.
        return imageUrlList.get(position % imageUrlList.size());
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
            // The scale type is set only on new views, because a recycled view keeps the one it
            // was given.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        Glide.with(context).load(imageUrlList.get(position % imageUrlList.size())).into(imageView);
        // The listener is set again on every bind, so a recycled view opens the link for its
        // current position.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                // The link index wraps by the size of the link list. With equally long lists,
                // picture i opens link i. The link list must not be empty when a banner is tapped.
                intent.putExtra("partyUrl", linkUrlArray.get(position % linkUrlArray.size()));
                intent.putExtra("partyName", "联盟商城");
                // NEW_TASK lets this start work from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return imageView;
    }
}
