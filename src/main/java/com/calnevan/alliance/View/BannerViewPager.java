/*
 * ViewPager that moves to the next page every three seconds while it is attached to a window. A
 * single-thread scheduler does the ticking off the UI thread and posts each page change back
 * through post(). Each tick reads status, which callers set to RESUME or DESTROY, and isTouching,
 * which onTouchEvent keeps up to date.
 */
package com.calnevan.alliance.View;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BannerViewPager extends ViewPager {
    /**
     * Created in onAttachedToWindow and shut down by closeTimer, which runs on detach, on
     * re-attach and on any tick that sees DESTROY.
     */
    private ScheduledExecutorService timer;
    /**
     * True from a down or move event until the matching up or cancel, so the page does not advance
     * under the user's finger.
     */
    private boolean isTouching = false;
    private Status status = Status.RESUME;


    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                isTouching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shuts down any earlier scheduler first, so attaching a second time never leaves two
        // schedulers paging at once.
        closeTimer();
        timer = Executors.newSingleThreadScheduledExecutor();
        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case RESUME:
                        startTimer();
                        break;
                    case DESTROY:
                        closeTimer();
                        break;
                }
            }
        }, 3000, 3000, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        closeTimer();
    }

    /**
     * Does nothing while the user is touching, when there is no adapter, or when there are fewer
     * than two pages; setCurrentItem must run on the UI thread, so it is posted rather than called
     * from the scheduler thread.
     */
    private void startTimer() {
        if (!isTouching && getAdapter() != null && getAdapter().getCount() > 1) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        setCurrentItem(getCurrentItem() + 1);
                    }
                });
        }
    }

    private void closeTimer() {
        if (timer != null && !timer.isShutdown()) {
            timer.shutdown();
        }
        timer = null;
    }

    public enum Status{
        RESUME, DESTROY
    }
}
