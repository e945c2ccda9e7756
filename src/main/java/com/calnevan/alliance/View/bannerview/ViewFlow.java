/*
 * Holds one child view at a time, taken from the adapter at mCurrent, which setSelection wraps
 * into range and reports to the indicator. The mFlip runnable advances one step and reposts itself
 * every mTimeSpan milliseconds while the view is attached. A swipe past the touch slop moves one
 * step left or right and restarts that countdown. Touches are intercepted only for horizontal
 * moves, so taps still reach the child.
 */
package com.calnevan.alliance.View.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Banner carousel: shows one view of its adapter at a time, moves to the next one every time span
 * once the timer is started, and follows a horizontal swipe. The side buffer is the number of real
 * pictures behind a looping adapter; the indicator shows the position among them.
 */
public class ViewFlow extends AdapterView<Adapter> {
    private Adapter mAdapter;
    /**
     * Stays within 0 to count-1 once setSelection has run with a non-empty adapter.
     */
    private int mCurrent;
    /**
     * Package-visible so MyIndicator can read it as its dot count; ViewFlow itself never reads it.
     */
    int mSideBuffer;
    private FlowIndicator mIndicator;
    private long mTimeSpan = 3000;
    /**
     * Set by startAutoFlowTimer and never cleared, so reattaching or swiping restarts the timer.
     */
    private boolean mAutoFlow;
    private float mDownX;
    private int mTouchSlop;

    /**
     * Reposts itself after each step, so one startAutoFlowTimer keeps the banner moving until
     * removeCallbacks runs on detach or on a restart.
     */
    private final Runnable mFlip = new Runnable() {
        @Override
        public void run() {
            setSelection(mCurrent + 1);
            postDelayed(this, mTimeSpan);
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Each view switch goes to the listener with the view shown and its adapter position.
     */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    public void setmSideBuffer(int sideBuffer) {
        mSideBuffer = sideBuffer;
    }

    public void setFlowIndicator(FlowIndicator indicator) {
        mIndicator = indicator;
        mIndicator.setViewFlow(this);
    }

    public void setTimeSpan(long timeSpan) {
        mTimeSpan = timeSpan;
    }

    public void startAutoFlowTimer() {
        mAutoFlow = true;
        // Removing first leaves a single pending flip, so repeated calls don't speed up the
        // banner.
        removeCallbacks(mFlip);
        postDelayed(mFlip, mTimeSpan);
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        // Dropping the old child stops setSelection from handing it to the new adapter as a view
        // to reuse.
        removeAllViewsInLayout();
        setSelection(0);
    }

    @Override
    public View getSelectedView() {
        return getChildAt(0);
    }

    @Override
    public void setSelection(int position) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        // Wraps both ways: with 5 items, position 5 becomes 0, and position -1 gives -1 % 5 = -1,
        // which the next step turns into 4.
        mCurrent = position % mAdapter.getCount();
        if (mCurrent < 0) {
            mCurrent += mAdapter.getCount();
        }
        View old = getChildAt(0);
        // The current child is offered for reuse, and the children are swapped only when a
        // different view comes back.
        View child = mAdapter.getView(mCurrent, old, this);
        if (child != old) {
            removeAllViewsInLayout();
            addViewInLayout(child, 0, generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
        if (mIndicator != null) {
            mIndicator.onSwitched(child, mCurrent);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() > 0) {
            getChildAt(0).layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        }
        // A horizontal move is a swipe of the banner rather than a click on the picture.
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // From here the banner owns the gesture, so a scrolling parent can't take it over.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                if (Math.abs(dx) > mTouchSlop) {
                    // A swipe to the left (negative dx) shows the next item, and a swipe to the
                    // right shows the previous one.
                    setSelection(dx < 0 ? mCurrent + 1 : mCurrent - 1);
                    if (mAutoFlow) {
                        // Restarting gives a full time span after a swipe before the next
                        // automatic step.
                        startAutoFlowTimer();
                    }
                }
                break;
        }
        // Returning true for DOWN is what brings the following MOVE and UP events here when no
        // child takes them.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoFlow) {
            startAutoFlowTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mFlip);
    }
}
