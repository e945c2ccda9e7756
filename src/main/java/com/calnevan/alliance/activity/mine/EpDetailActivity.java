/*
 * Shows one of four kinds of account history, namely shopping vouchers, EP, points or consumption
 * vouchers, chosen by the DetailName intent extra, which picks both the title and the endpoint.
 * Pages of 15 records are fetched with a JSON POST, unwrapped from a quoted string, parsed with
 * fastjson and appended to the list behind the adapter. An empty-state text replaces the list when
 * no records are held. initUI loads the first page and a scroll listener loads the next whenever
 * scrolling stops at the last row. index is the page to ask for next, and isPost allows one
 * request at a time.
 */
package com.calnevan.alliance.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnevan.alliance.R;
import com.calnevan.alliance.adapter.EpDetailAdpater;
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
 * EP明细
 *
 */
public class EpDetailActivity extends Activity {
    private TextView title;
    private List<ConsumerDetailBean> list;
    private ListView lv_epdtail;
    private LinearLayout btn_ep;
    private TextView tv_main_right;
    private EpDetailAdpater mEpadetailApater;
    private TextView tv_no_detail;

    /**
     * Page number of the next request, starting at 1; it is raised after every answered request
     * whatever its status, so a page refused with status "0" is skipped rather than retried.
     */
    private int index = 1;//页码
    private int PagerSize = 15;
    private boolean isToEnd = false;
    private ConsumerDetailRequest beans;
    /**
     * Set while a request is outstanding and cleared in both callbacks; initData(boolean, String)
     * sends nothing while it is true.
     */
    private boolean isPost = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epdetial);
        initUI();
        // The request started by initUI is still pending, so isPost is true and only the title is
        // set again; no second request goes out.
        initData(isPost);
    }


    private void initData(boolean isFirst) {
        // The extra is read on every load, so each page re-sets the title and uses the same
        // endpoint. A missing or unknown name matches no branch, so no request is sent and the
        // title is left unchanged.
        String DetailName = getIntent().getStringExtra("DetailName");
        if ("购物劵".equals(DetailName)) {             //购物劵
            title.setText("购物券明细");
            initData(isFirst, NetWorkConstant.BGetGoodTokenDetail);
        } else if ("Ep".equals(DetailName)) {          //Ep
            title.setText("EP明细");
            initData(isFirst, NetWorkConstant.getepdetail);
        } else if ("Ev".equals(DetailName)) {           //Ev
            title.setText("积分明细");
            initData(isFirst, NetWorkConstant.GET_EV_DETAIL);
        } else if ("Consumer".equals(DetailName)) {
            title.setText("消费券明细");
            initData(isFirst, NetWorkConstant.tokendetail);
        }
    }


    private void initUI() {
        title = (TextView) findViewById(R.id.tv_epdail_title);
        tv_no_detail = (TextView) findViewById(R.id.tv_no_detail);
        lv_epdtail = (ListView) findViewById(R.id.lv_epdetail);
        list = new ArrayList<>();
        btn_ep = (LinearLayout) findViewById(R.id.btn_eptail_back);
        tv_main_right = (TextView) findViewById(R.id.tv_main_right);
        tv_main_right.setVisibility(View.VISIBLE);

        // title must be found before this call because initData sets its text at once. The success
        // callback uses mEpadetailApater, assigned at the end of this method, so the response must
        // arrive after initUI returns.
        initData(true);

        btn_ep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_epdtail.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case ListView.OnScrollListener.SCROLL_STATE_IDLE:// 当屏幕停止滚动时,
                        // With 15 rows, stopping while position 14 is visible asks for page 2;
                        // each later stop at the bottom sends another request, one at a time.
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
                // Records during any scroll whether the last row is visible.
                int last = view.getLastVisiblePosition();
                if (last == totalItemCount - 1) {
                    isToEnd = true;
                } else {
                    isToEnd = false;
                }
            }
        });

        mEpadetailApater = new EpDetailAdpater(this, list);
        lv_epdtail.setAdapter(mEpadetailApater);


    }

    private void initData(final boolean isFirst, String uri) {
        if (!isPost) {
            isPost = true;
            String json = getJson(isFirst);
            HttpClient.postJson(uri, json, new HttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    isPost = false;
                    String backlogJsonStr = content;
                    // The body is a quoted JSON string: every backslash is dropped, then one
                    // character from each end, e.g. "{\"a\":1}" becomes {"a":1}. A body under two
                    // characters makes substring throw.
                    String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                    backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                    Response result = JSON.parseObject(backlogJsonStr, Response.class);
                    // Status "0" only shows a toast; the list and the empty-state visibility stay
                    // as they were.
                    if (result.getStatus().equals("0")) {
                        ToastUtil.showToast(Contans.intentnetfalse);
                    } else {
                        String data = result.getData();
                        List<ConsumerDetailBean> msgBean = JSON.parseArray(data, ConsumerDetailBean.class);
                        // The empty-state check below runs after the append, so it reflects every
                        // page loaded so far, not just this one.
                        list.addAll(msgBean);
                        mEpadetailApater.notifyDataSetChanged();
                        // Example: if page 1 returns an empty array, the list holds 0 rows, so the
                        // no-detail text is shown and the ListView hidden; while it is hidden no
                        // scroll can ask for page 2.
                        if (list == null || list.size() == 0) {
                            tv_no_detail.setVisibility(View.VISIBLE);
                            lv_epdtail.setVisibility(View.GONE);
                        } else {
                            tv_no_detail.setVisibility(View.GONE);
                            lv_epdtail.setVisibility(View.VISIBLE);
                        }
                    }
                    // Outside the status check, so index advances after every answered request;
                    // after page 1 it becomes 2, which getJson sends next.
                    index++;
                }


                @Override
                public void onFailure(Request request, IOException e) {
                    super.onFailure(request, e);
                    // Failure leaves index unchanged, so the next bottom scroll asks for the same
                    // page again.
                    isPost = false;
                }
            });
        }
    }

    /**
     * Both branches build the same body with pageIndex set to index itself. isResh true therefore
     * sends page 1, and false sends whatever page the last response moved index to. MemberCode and
     * token are read from shared preferences on each call.
     */
    public String getJson(boolean isResh) {
        if (isResh) {
            index = 1;
        }
        String json;
        if (index == 1) {
            beans = new ConsumerDetailRequest();
            String username = SharedPreferencesUtil.getString(getApplicationContext(), "MemberCode");
            beans.setMemberCode(username);
            beans.setPageSize(String.valueOf(PagerSize));//每页条数
            beans.setPageIndex(String.valueOf(index));//页码，默认第一页，每次请求后+1
            beans.setToken(SharedPreferencesUtil.getString(this, "token"));
            Gson gson = new Gson();
            json = gson.toJson(beans);
        } else {
            beans = new ConsumerDetailRequest();
            String username = SharedPreferencesUtil.getString(getApplicationContext(), "MemberCode");
            beans.setMemberCode(username);
            beans.setPageSize(String.valueOf(PagerSize));//每页条数
            beans.setPageIndex(String.valueOf(index));//页码，默认第一页，每次请求后+1
            beans.setToken(SharedPreferencesUtil.getString(this, "token"));
            Gson gson = new Gson();
            json = gson.toJson(beans);
        }

        return json;
    }
}
