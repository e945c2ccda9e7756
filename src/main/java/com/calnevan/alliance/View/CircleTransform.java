/*
 * Crops each bitmap Glide loads through BitmapUtil.getCropped2Bitmap, and ignores the pool and the
 * target size.
 */
package com.calnevan.alliance.View;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calnevan.alliance.utils.BitmapUtil;

/**
 * Glide transformation that crops the picture to a circle, taken from its centre.
 */
public class CircleTransform extends BitmapTransformation {

    public CircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return BitmapUtil.getCropped2Bitmap(toTransform);
    }

    @Override
    public String getId() {
        // Glide keys cached results on this id, so using the class name makes every instance count
        // as the same transformation.
        return getClass().getName();
    }
}
