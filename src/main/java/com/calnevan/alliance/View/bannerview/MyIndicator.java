package com.calnevan.alliance.View.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewFlow, one for each real picture (the flow's side buffer); the dot of
 * the picture shown is white, the others grey.
 */
public class MyIndicator extends View implements FlowIndicator {
    private ViewFlow mViewFlow;
    private int mPosition;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        mViewFlow = view;
        invalidate();
    }

    /**
     * The flow changes pictures in one step, so there is no scrolling to follow.
     */
    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
    }

    @Override
    public void onSwitched(View view, int position) {
        mPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mViewFlow == null ? 0 : mViewFlow.mSideBuffer;
        if (count == 0) {
            return;
        }
        float r = 3 * getResources().getDisplayMetrics().density;
        float x = (getWidth() - (count * 4 - 2) * r) / 2 + r;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mPosition % count ? Color.WHITE : 0xff999999);
            canvas.drawCircle(x + i * 4 * r, getHeight() / 2f, r, mPaint);
        }
    }
}
