package com.calnevan.alliance.activity.pokemon;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid lines for a (staggered) grid: orientation 1 (vertical) draws a line of the given size on
 * the right of each item, between the columns; 0 (horizontal) draws one under each item, between
 * the rows.
 */
public class MyGridItemDecoration extends RecyclerView.ItemDecoration {
    private int mOrientation;
    private int mSize = 1;
    private Paint mPaint = new Paint();

    public MyGridItemDecoration(int orientation) {
        mOrientation = orientation;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == RecyclerView.VERTICAL) {
            outRect.right = mSize;
        } else {
            outRect.bottom = mSize;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == RecyclerView.VERTICAL) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + mSize, lm.getDecoratedBottom(child), mPaint);
            } else {
                c.drawRect(child.getLeft(), child.getBottom(), lm.getDecoratedRight(child), child.getBottom() + mSize, mPaint);
            }
        }
    }
}
