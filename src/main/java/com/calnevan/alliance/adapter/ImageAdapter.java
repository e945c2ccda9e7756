/*
 * Gives a ViewPager one ImageView per URL. Glide loads each picture, and FIT_CENTER scales it to
 * fit inside the page. Pages are added to the container when created and removed when destroyed.
 */
package com.calnevan.alliance.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One page per picture URL, for a ViewPager.
 */
public class ImageAdapter extends PagerAdapter {
    private Context mContext;
    private List<String> mImageUrls;

    public ImageAdapter(Context context, List<String> imageUrls) {
        mContext = context;
        mImageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return mImageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the ImageView that instantiateItem returns, so comparing by identity
        // matches a page to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(mContext).load(mImageUrls.get(position)).into(imageView);
        // The adapter has to add the view itself, because ViewPager only displays views that are
        // placed in its container.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object here is the ImageView that instantiateItem returned for this page.
        container.removeView((View) object);
    }
}
