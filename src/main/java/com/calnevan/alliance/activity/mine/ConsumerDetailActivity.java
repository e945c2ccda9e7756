/*
 * Shows the member's consumption coin history as a paged list. Each page of 15 records is fetched
 * with a JSON POST, unwrapped from a quoted string, parsed with fastjson and appended to the list
 * behind the adapter. initUI loads the first page and installs a scroll listener that asks for the
 * next page whenever scrolling stops with the last row visible. The request builder, the callbacks
 * and the listener share index and isPost: isPost lets only one request run at a time, and index
 * counts pages already added.
 */
package com.calnevan.alliance.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.calnevan.alliance.R;
import com.calnevan.alliance.adapter.ConsumerDetailAdapter;
import com.calnevan.alliance.http.Contans;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.ConsumerDetailBean;
import com.calnevan.alliance.model.ConsumerDetailRequest;
import com.calnevan.alliance.model.Response;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 消费币明细
 *
 */
public class ConsumerDetailActivity extends Activity {
    private ListView mConsumerDetail;
    /**
     * Backing list handed to the adapter; each accepted page is appended, never replaced, so rows
     * from earlier pages stay.
     */
    private List<ConsumerDetailBean> list;
    private ConsumerDetailAdapter mConsumerDetailAdapter;
    private LinearLayout mGoback;
    /**
     * Body of the latest request; getJson replaces it on every call.
     */
    private ConsumerDetailRequest beans;

    /**
     * Raised only after a page with a status other than "0" is added, so a refused or failed page
     * is asked for again on the next load.
     */
    private int index = 0;//页码
    private int PagerSize = 15;
    /**
     * Set by onScroll whenever the last row is on screen.
     */
    private boolean isToEnd = false;
    /**
     * True from the moment a request is sent until its success or failure callback runs; initData
     * does nothing while it is set, so repeated bottom scrolls cannot start overlapping requests.
     */
    private boolean isPost = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumerdetail);
        initUI();
        // initUI has already started the first request and set isPost, so while that request is
        // pending this call returns without sending anything.
        initData(isPost);
    }

    private void initData(final boolean isFirst) {
        if (!isPost) {
            isPost = true;
            //请求数据
            String json = getJson(isFirst);
            HttpClient.postJson(NetWorkConstant.tokendetail, json, new HttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    isPost = false;
                    String backlogJsonStr = content;
                    // The body arrives as a quoted JSON string with escaped inner quotes; removing
                    // every backslash and then the first and last characters gives the object
                    // text, e.g. "{\"a\":1}" becomes {"a":1}. Backslashes inside values are
                    // dropped too, and a body shorter than two characters makes substring throw.
                    String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                    backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                    Response result = JSON.parseObject(backlogJsonStr, Response.class);
                    // Status "0" shows a toast, appends nothing and leaves index as it was.
                    if (result.getStatus().equals("0")) {
                        ToastUtil.showToast(Contans.intentnetfalse);
                    } else {
                        String data = result.getData();
                        // The data field is itself a JSON array string; after the first page is
                        // appended index becomes 1, so the next request asks for page 2.
                        List<ConsumerDetailBean> msgBean = JSON.parseArray(data, ConsumerDetailBean.class);
                        list.addAll(msgBean);
                        index++;
                    }
                    // Runs on both branches, so the list redraws after every answered request.
                    mConsumerDetailAdapter.notifyDataSetChanged();    //更新数据
                }

                @Override
                public void onFailure(Request request, IOException e) {
                    super.onFailure(request, e);
                    // Only the in-flight flag is cleared; index and list are untouched, so the
                    // next bottom scroll retries the same page.
                    isPost = false;
                }
            });
        }
    }


    /**
     * Builds the page request body with page size 15. index counts the pages loaded, so it asks
     * for page index + 1; isResh sets index back to 0 first, and index 0 sends page 1.
     */
    private String getJson(boolean isResh) {
        if (isResh) {
            index = 0;
        }
        String json;
        if (index == 0) {
            beans = new ConsumerDetailRequest();
            // MemberCode and token are read from shared preferences on every call, so the values
            // stored at that moment are sent.
            String username = SharedPreferencesUtil.getString(getApplicationContext(), "MemberCode");
            String token = SharedPreferencesUtil.getString(getApplicationContext(), "token");
            beans.setMemberCode(username);
            beans.setPageSize(String.valueOf(PagerSize));//每页条数
            beans.setPageIndex(String.valueOf(1));//页码，默认第一页
            beans.setToken(token);
            Gson gson = new Gson();
            json = gson.toJson(beans);
        } else {
            beans = new ConsumerDetailRequest();
            String username = SharedPreferencesUtil.getString(getApplicationContext(), "MemberCode");
            beans.setMemberCode(username);
            beans.setPageSize(String.valueOf(PagerSize));//每页条数
            beans.setPageIndex(String.valueOf(index + 1));//页码
            beans.setToken(SharedPreferencesUtil.getString(this, "token"));
            Gson gson = new Gson();
            json = gson.toJson(beans);
        }
        return json;
    }


    public void initUI() {
        mGoback = (LinearLayout) findViewById(R.id.btn_go_back);
        mConsumerDetail = (ListView) findViewById(R.id.lv_consumer);
        mConsumerDetail.setFooterDividersEnabled(true);
        // The list must exist before initData(true) below, because the success callback appends to
        // it.
        list = new ArrayList<ConsumerDetailBean>();

        // The success callback uses mConsumerDetailAdapter, assigned further down in this method,
        // so the response must be delivered after initUI returns.
        initData(true);

        mConsumerDetail.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case ListView.OnScrollListener.SCROLL_STATE_IDLE:// 当屏幕停止滚动时,
                        // With 15 rows, stopping while position 14 is visible requests page 2;
                        // every later stop at the bottom sends another request, one at a time.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {//判断滚动到底部
                            initData(false);
                        }
                        break;
                    case ListView.OnScrollListener.SCROLL_STATE_FLING:// 滚动时
                        break;
                    case ListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指触屏滚动
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int last = view.getLastVisiblePosition();
                if ( last == totalItemCount-1) {
                    isToEnd = true;
                } else {
                    isToEnd = false;
                }
            }
        });

        mConsumerDetailAdapter = new ConsumerDetailAdapter(this, list);
        mConsumerDetail.setAdapter(mConsumerDetailAdapter);

        mGoback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen, returning to the one that started it.
                finish();
            }
        });
    }


}
