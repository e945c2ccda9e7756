package com.calnevan.alliance.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull-to-refresh ListView: pulling the list down from its top past the header's height and
 * letting go calls the refresh listener, until onRefreshComplete hides the header again. The
 * owner sets isRefreshable (true while the list is at its top); the view has no scroll listener
 * of its own, so the owner's setOnScrollListener stays free.
 */
public class MyListView extends ListView {
    public boolean isRefreshable;
    private OnRefreshListener refreshListener;
    private TextView header;
    private int headerHeight;
    private float startY = -1;
    private boolean refreshing;
    private boolean pulling;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) (50 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText("下拉刷新");
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Shows the header as refreshing and calls the listener.
     */
    public void startRefresh() {
        refreshing = true;
        setHeaderHeight(headerHeight);
        header.setText("正在刷新...");
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
        header.setText("下拉刷新");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (startY < 0) {
                    startY = ev.getY();
                }
                int pull = (int) (ev.getY() - startY) / 2;
                if (isRefreshable && !refreshing && getFirstVisiblePosition() == 0 && (pull > 0 || pulling)) {
                    if (!pulling) {
                        // The list lets go of the touch, so no row is clicked or scrolled.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                        pulling = true;
                    }
                    pull = Math.max(pull, 0);
                    setHeaderHeight(pull);
                    header.setText(pull >= headerHeight ? "松开刷新" : "下拉刷新");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                if (pulling) {
                    pulling = false;
                    if (header.getLayoutParams().height >= headerHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
