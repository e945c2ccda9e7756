/*
 * Lists one supplier's goods in a two-column staggered grid, loading ten items per page and
 * appending another page each time scrolling reaches the end. The supplier code comes from the
 * "Saler" intent extra and is shown as the page title. initData hands the adapter the beans list,
 * starts the first request and then sets up the grid; each response appends to that same list and
 * notifies the adapter. The index field tracks the last page asked for, and a failed load-more
 * steps it back.
 */
package com.calnevan.alliance.activity.goods;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnevan.alliance.R;
import com.calnevan.alliance.View.LoadDataScrollController;
import com.calnevan.alliance.activity.pokemon.MyGridItemDecoration;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.GoodsCategoryBean;
import com.calnevan.alliance.model.Response;
import com.calnevan.alliance.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public class ShopActivity extends Activity {

    private RecyclerView gvShop;
    private ShopRecyclerViewAdapter shopAdapter;
    private List<GoodsCategoryBean> beans;
    private Map<String, String> shopMap = new HashMap<>();
    /**
     * Last page requested; starts at 1 and is raised before each load-more request.
     */
    private int index = 1;
    private TextView shopName;
    String saler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        saler = getIntent().getStringExtra("Saler");
        initView();
        initData();
    }


    @TargetApi(Build.VERSION_CODES.M)
    private void initData() {
        // The same list instance is passed to the adapter, so appending to beans and calling
        // notifyDataSetChanged is enough to show new items.
        beans = new ArrayList<>();
        shopName.setText(saler);
        shopAdapter = new ShopRecyclerViewAdapter(this, beans);
        gvShop.setAdapter(shopAdapter);
        getData(saler, index);
        initRecyclerview();
    }

    private void initRecyclerview() {
        // Two columns, laid out vertically.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        gvShop.setLayoutManager(mLayoutManager);
        //设置item的动画
        gvShop.setItemAnimator(new DefaultItemAnimator());
        //添加分割线
        //GridView中Item分割线
        MyGridItemDecoration lineVertical = new MyGridItemDecoration(LinearLayoutManager.VERTICAL);
        // Vertical dividers are 4 wide and horizontal ones 2, both in the same light grey.
        lineVertical.setSize(4);
        // 设置分割线的颜色
        lineVertical.setColor(0xFFEFF1F6);
        gvShop.addItemDecoration(lineVertical);
        //GridView中横向分割线
        MyGridItemDecoration lineHorizontal = new MyGridItemDecoration(LinearLayoutManager.HORIZONTAL);
        lineHorizontal.setSize(2);
        lineHorizontal.setColor(0xFFEFF1F6);
        gvShop.addItemDecoration(lineHorizontal);
        //加载更多
        gvShop.addOnScrollListener(new LoadDataScrollController(mLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreData();
            }
        });
    }

    private void loadMoreData() {
        // Pre-increments, so with index at 1 the first load-more asks for page 2.
        httpGetShopDetail(saler, ++index, true);
    }

    private void getData(String saler, int page) {
        httpGetShopDetail(saler, page, false);
    }

    /**
     * Sends one page request for the supplier; idLode marks a load-more, and without it page "1"
     * is sent whatever page says.
     */
    private void httpGetShopDetail(final String saler, int page, boolean idLode) {
        // shopMap is a shared field, so every key is rewritten on each call.
        shopMap.put("suppliercode", "" + saler);
        shopMap.put("picsize", "320");
        shopMap.put("pageindex", idLode ? "" + page : "1");
        shopMap.put("pagesize", "10");
        shopMap.put("orderbyfield", "");
        shopMap.put("orderbytype", "");

        HttpClient.get(NetWorkConstant.SHOP_DETAIL, shopMap, new HttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, final Headers headers, String responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                String s = responseBody.replace("\\", "");
                s = s.substring(1, s.length() - 1);
                Response result = JSON.parseObject(s, Response.class);
                // Only a message equal to the fixed success text is treated as data; any other
                // message is shown to the user as a toast.
                if ("成功".equals(result.getMsg())) {
                    String data = result.getData();
                    final List<GoodsCategoryBean> shopBeans = JSON.parseArray(data, GoodsCategoryBean.class);
                    // Appends rather than replaces, so successive pages accumulate in the grid.
                    beans.addAll(shopBeans);
                    shopAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(result.getMsg());
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // Undoes the increment made by loadMoreData so the next scroll asks for the same
                // page again; a failed first load leaves index unchanged.
                if (idLode) {
                    index--;
                }
                ToastUtil.showToast("请检查网络");
            }

        });
    }

    private void setData(List<GoodsCategoryBean> beans) {
    }

    private void initView() {
        findViewById(R.id.ll_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopActivity.this.onBackPressed();
            }
        });
        shopName = (TextView) findViewById(R.id.tv_shop_title);
        gvShop = (RecyclerView) findViewById(R.id.gv_shop);
    }


}
