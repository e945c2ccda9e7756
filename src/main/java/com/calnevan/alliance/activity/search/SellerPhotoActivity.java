/*
 * Shows a merchant's photo gallery as a two-column, vertically scrolling staggered grid filled
 * with ten locally generated captions. onCreate looks up the RecyclerView before initRecylerView,
 * which sets the layout, two divider decorations and the adapter, then attaches a scroll listener
 * that calls loadMoreData.
 */
package com.calnevan.alliance.activity.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.calnevan.alliance.R;
import com.calnevan.alliance.View.LoadDataScrollController;
import com.calnevan.alliance.activity.pokemon.MyGridItemDecoration;
import com.calnevan.alliance.adapter.BusinessPhotoAdapter;

import java.util.ArrayList;
import java.util.List;

public class SellerPhotoActivity extends Activity {
    private RecyclerView mRecylerView;
    private BusinessPhotoAdapter businessPhotoAdapter;
    private List mList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_photo);
        mRecylerView = (RecyclerView) findViewById(R.id.sphoto_recycler_view);
        initRecylerView();
    }

    private void initRecylerView() {
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecylerView.setLayoutManager(mLayoutManager);
        mRecylerView.setItemAnimator(new DefaultItemAnimator());
        // Both decorations use the same light grid-line colour: the one built with 1 draws at size
        // 4, and the one built with 0 at size 2.
        MyGridItemDecoration lineVertical = new MyGridItemDecoration(1);
        lineVertical .setSize(4);
        lineVertical .setColor(0xffeff1f6);
        mRecylerView.addItemDecoration(lineVertical);
        MyGridItemDecoration lineHorizontal = new MyGridItemDecoration(0);
        lineHorizontal.setSize(2);
        lineHorizontal.setColor(0xffeff1f6);
        mRecylerView.addItemDecoration(lineHorizontal);
        // add(i, …) appends, because on each pass index i equals the list's current size. This
        // gives captions 0 through 9 in order.
        for (int i = 0; i < 10; i++) {
            mList.add(i, "装潢图" +i);
        }
        businessPhotoAdapter = new BusinessPhotoAdapter(this);
        mRecylerView.setAdapter(businessPhotoAdapter);
        businessPhotoAdapter.setList(mList);
        // LoadDataScrollController follows the two-column layout manager and calls onLoadMore with
        // a page number when scrolling reaches its trigger.
        mRecylerView.addOnScrollListener(new LoadDataScrollController(mLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreData();
            }
        });

    }

    private void loadMoreData() {

    }

}
