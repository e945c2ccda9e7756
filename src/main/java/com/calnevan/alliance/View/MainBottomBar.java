/*
 * Tab bar whose child views are the tabs. Clicking a tab selects it, reports the old and new index
 * through CallBack, and, when type is 1, loads goods for that tab into the ListView passed to
 * setType. Goods arrive a page at a time: selecting a tab resets index to 1, and scrolling the
 * list to its last row raises index and requests the next page, whose items are appended to
 * beanlist, the list the adapter shows. Loads only happen after setType, so the adapter exists
 * when an answer arrives.
 */
package com.calnevan.alliance.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.calnevan.alliance.R;
import com.calnevan.alliance.adapter.UserLikeAdapter;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.AppConstant;
import com.calnevan.alliance.model.GoodsCategoryBean;
import com.calnevan.alliance.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public class MainBottomBar extends LinearLayout implements
        View.OnClickListener, AbsListView.OnScrollListener {
    public ListView listview;
    /**
     * 1 turns on goods loading when a tab is clicked; any other value only switches the selection.
     */
    public int type = 0;
    /**
     * Index of the selected tab; it is also passed to CallBack as the previous index on the next
     * switch.
     */
    public int prevIndex;

    private CallBack mCallBack;

    /**
     * Shared with the adapter: answers append to it, and a tab switch clears it.
     */
    private List<GoodsCategoryBean> beanlist = new ArrayList<>();
    private List<GoodsCategoryBean> goodsBean;
    private UserLikeAdapter mUserLikeAdapter;

    public MainBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initAction();
    }

    /**
     * Runs once the children are inflated, so every child becomes a tab whose clicks go to
     * onClick.
     */
    private void initAction() {
        int len = getChildCount();
        for (int i = 0; i < len; i++) {
            getChildAt(i).setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        // Clicking the tab that is already selected is ignored, so the callback does not fire
        // again and paging does not restart.
        if (v.isSelected()) {
            return;
        }
        int len = getChildCount();
        for (int i = 0; i < len; i++) {
            View childView = getChildAt(i);
            // Example: tabs 0 to 3 with tab 1 selected, and the user clicks tab 3. CallBack gets
            // (1, 3), prevIndex and position become 3, index becomes 1, and with type 1 the
            // request goes out with CLASS_ID_4.
            if (v == childView) {
                childView.setSelected(true);
                if (mCallBack != null) {
                    mCallBack.call(prevIndex, i);
                }
                prevIndex = i;

                position = i;
                index = 1;// a new tab starts at its first page
                if (type == 1) {
                    initRight(position);
                }
            } else {

                // Drops the previous tab's items and tells the list, so the new response is not
                // appended to them.
                beanlist.clear();
                if (mUserLikeAdapter != null) {
                    mUserLikeAdapter.notifyDataSetChanged();
                }

                childView.setSelected(false);
            }
        }
    }

    /**
     * Maps tab positions 0 to 8 to the nine class id constants; any other position sends no
     * request.
     */
    private void initRight(int categoryPosition) {
        switch (categoryPosition) {
            case 0:
                httpGetRelated(AppConstant.CLASS_ID_1);

                break;
            case 1:
                httpGetRelated(AppConstant.CLASS_ID_2);

                break;
            case 2:
                httpGetRelated(AppConstant.CLASS_ID_3);

                break;
            case 3:
                httpGetRelated(AppConstant.CLASS_ID_4);

                break;
            case 4:
                httpGetRelated(AppConstant.CLASS_ID_5);

                break;
            case 5:
                httpGetRelated(AppConstant.CLASS_ID_6);

                break;
            case 6:
                httpGetRelated(AppConstant.CLASS_ID_7);

                break;
            case 7:
                httpGetRelated(AppConstant.CLASS_ID_8);

                break;
            case 8:
                httpGetRelated(AppConstant.CLASS_ID_9);

                break;
            default:
                break;
        }
    }

    private Map<String, String> relatedMap = new HashMap<>();

    /**
     * One shared map is reused, so each request overwrites the previous parameters. pageindex
     * comes from index, which starts at 1 and grows by one each time the list is scrolled to its
     * end. An answer that arrives after another tab was selected is dropped.
     */
    private void httpGetRelated(String classId) {
        final int tab = position;

        relatedMap.put("title", "");
        relatedMap.put("picsize", "160");
        relatedMap.put("classid", classId);
        relatedMap.put("pageindex", index + "");
        relatedMap.put("pagesize", "10");
        relatedMap.put("orderbyfield", "1");
        relatedMap.put("orderbytype", "desc");
        HttpClient.get(NetWorkConstant.USER_LIKE, relatedMap, new HttpResponseHandler() {
            @Override
            protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                if (tab != position) {
                    return;
                }
                // Removes every backslash and then the first and last characters, which turns a
                // quoted body such as "{\"data\":...}" into {"data":...}; the data field is itself
                // a JSON array string, so it is parsed in a second step.
                String s = responseBody.replace("\\","");
                String ss = s.substring(1,s.length()-1);
                Response result = JSON
                        .parseObject(ss, Response.class);

                String data = result.getData();

                List<GoodsCategoryBean> goodsBean = JSON.parseArray(
                        data, GoodsCategoryBean.class);
                // Appends instead of replacing, so each page extends the list; only a tab switch
                // empties it.
                beanlist.addAll(goodsBean);
                mUserLikeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }



    /**
     * Creates the adapter over beanlist and makes this bar the list's scroll listener, which is
     * what drives paging.
     */
    public void setType(int type,ListView listview) {
        this.type = type;
        this.listview =listview;
        mUserLikeAdapter = new UserLikeAdapter(getContext(),beanlist, R.layout.item_right_category_lv);
        listview.setAdapter(mUserLikeAdapter);
        listview.setOnScrollListener(this);
    }
    /**
     * Sets the listener only on the selected tab; that tab's clicks then no longer go through
     * onClick.
     */
    public void onItemClick(OnClickListener clickListener) {

        getChildAt(prevIndex).setOnClickListener(clickListener);

    }
    /**
     * performClick goes through onClick, so a valid index fires the callback and, for type 1, a
     * load; an index at or past the child count is ignored.
     */
    public void setSelected(int index) {
        if (index < getChildCount()) {
            getChildAt(index).performClick();
            prevIndex = index;
        }
    }

    public int getSelected() {
        return prevIndex;
    }

    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public interface CallBack {
        void call(int previousIndex, int index);
    }

    /**
     * Page number sent as pageindex.
     */
    private int index = 1;
    /**
     * Tab whose goods are being loaded; it picks the class id when the list scrolls and is used to
     * drop answers that arrive late.
     */
    private int position;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // Example: 10 rows with the last visible position at 9, which is count - 1, so
                // index goes from 1 to 2 and page 2 of the same tab is requested.
                if ( view.getLastVisiblePosition()  == view.getCount() - 1    ) {
                    index ++;
                    initRight(position);
                }
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                break;
            case SCROLL_STATE_FLING:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
