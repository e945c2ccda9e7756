package com.calnevan.alliance.View;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore once the last item of the list is shown, and not again until the list has
 * changed size (the next page has arrived), so a page is asked for once.
 */
public abstract class LoadDataScrollController extends RecyclerView.OnScrollListener {
    private StaggeredGridLayoutManager mLayoutManager;
    private int previousTotal;
    private boolean loading;
    private int currentPage = 1;

    public LoadDataScrollController(StaggeredGridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = mLayoutManager.getItemCount();
        if (total != previousTotal) {
            loading = false;
            previousTotal = total;
        }
        if (loading || total == 0) {
            return;
        }
        for (int last : mLayoutManager.findLastVisibleItemPositions(null)) {
            if (last == total - 1) {
                loading = true;
                currentPage++;
                onLoadMore(currentPage);
                return;
            }
        }
    }

    public abstract void onLoadMore(int currentPage);
}
