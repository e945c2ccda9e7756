/*
 * Shows a seller's detail screen with a horizontal strip of photo URLs and a vertical list of
 * comments, both filled in onCreate with six locally built entries. The merchant-photos row opens
 * SellerPhotoActivity. onCreate must run initview before initdata, because initdata and
 * initrecyclerView use the views that initview looks up. A separate request method fetches product
 * images for the top ViewPager: it unwraps a quoted JSON response, parses its data array, and
 * hands the file paths to initScrollImages.
 */
package com.calnevan.alliance.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.calnevan.alliance.R;
import com.calnevan.alliance.View.LoadDataScrollController;
import com.calnevan.alliance.adapter.ImageAdapter;
import com.calnevan.alliance.adapter.SellerCommentAdapter;
import com.calnevan.alliance.adapter.SellerPhotoAdapter;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.GoodsCategoryBean;
import com.calnevan.alliance.model.Response;
import com.calnevan.alliance.model.SellerCommentBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public class SellerDetailActivity extends Activity implements View.OnClickListener {
    private ViewPager productImg;
    RecyclerView photoRecyclerView;
    RecyclerView commentRecyclerView;
    private List<GoodsCategoryBean> goodsBeans;
    private ImageAdapter imagesAdapter;
    private SellerDetailActivity sellerDetailActivity;
    private List<SellerCommentBean> sellerCommentBeen;
    /**
     * Query parameters for httpGetProductDetail. The map belongs to the activity, so each call
     * overwrites the same six keys instead of starting from an empty map.
     */
    private Map sellerMap = new HashMap();
    private SellerPhotoAdapter sellerPhotoAdapter = null;
    private SellerCommentAdapter sellerCommentAdapter = null;
    private LinearLayout ll_Merchant_photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_details);
        // Order matters: initdata sets a listener on ll_Merchant_photos and configures both
        // RecyclerViews, and all of these are null until initview has run.
        initview();
        initdata();
    }

    private void initview() {
        productImg = (ViewPager) findViewById(R.id.seller_vp);
        photoRecyclerView = (RecyclerView) findViewById(R.id.seller_recycler_view);
        commentRecyclerView = (RecyclerView) findViewById(R.id.seller_pinglun_recycler_view);
        ll_Merchant_photos = (LinearLayout) findViewById(R.id.ll_Merchant_photos);
    }

    private void initdata() {
        ll_Merchant_photos.setOnClickListener(this);
        initrecyclerView();
    }

    /**
     * A StaggeredGridLayoutManager with one span lays items out as a single line in the given
     * orientation, so photos scroll sideways and comments scroll down.
     */
    private void initrecyclerView() {
        //本店商户照片photorecyclerview
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(
                1, StaggeredGridLayoutManager.HORIZONTAL);
        photoRecyclerView.setLayoutManager(mLayoutManager);
        //本店商户评论commentRecyclerview
        StaggeredGridLayoutManager commentLayoutManager = new StaggeredGridLayoutManager(
                1, StaggeredGridLayoutManager.VERTICAL);
        commentRecyclerView.setLayoutManager(commentLayoutManager);

        // One loop builds both sample lists. For i = 0 to 5, photo URL i is the server base plus
        // the member-photo path with i appended, and comment i gets a name containing i, a fixed
        // date and fixed text.
        List<String> data = new ArrayList<String>();
        sellerCommentBeen = new ArrayList<>();
        for(int i = 0;i<6;i++){
            data.add(NetWorkConstant.SERVER + "/Uploads//Img//MemberPhoto///"+i);
            SellerCommentBean scb=new SellerCommentBean();
            scb.setName("我是第"+i+"个");
            scb.setData("2016/12/6");
            scb.setComment("内容什么的随便写一点就好了");
            sellerCommentBeen.add(scb);
        }
        sellerPhotoAdapter = new SellerPhotoAdapter(this);
        sellerPhotoAdapter.setList(data);
        photoRecyclerView.setAdapter(sellerPhotoAdapter);

        sellerCommentAdapter = new SellerCommentAdapter(this);
        sellerCommentAdapter.setList(sellerCommentBeen);
        commentRecyclerView.setAdapter(sellerCommentAdapter);
        // LoadDataScrollController watches the comment list through its layout manager and calls
        // onLoadMore with a page number as the user scrolls. The photo strip has no such listener.
        commentRecyclerView.addOnScrollListener(new LoadDataScrollController(commentLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreData();
            }
        });
    }

    private void loadMoreData() {

    }

    /**
     * Requests page 1 of six product images at size 800 for the given id, sorted descending with
     * an empty sort field.
     */
    private void httpGetProductDetail(String id) {
        sellerMap.put("comid",id);
        sellerMap.put("picsize", "800");
        sellerMap.put("pageindex", "1");
        sellerMap.put("pagesize", "6");
        sellerMap.put("orderbyfield", "");
        sellerMap.put("orderbytype", "desc");
        HttpClient.get(NetWorkConstant.PRODUCT_DETAIL_IMG, sellerMap, new HttpResponseHandler() {
            @Override
            protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                super.handleSuccessMessage(statusCode, headers, responseBody);
                // The body is a JSON string in quotes with escaped inner quotes. Removing every
                // backslash and then the first and last characters leaves plain JSON, so
                // "{\"data\":…}" becomes {"data":…}.
                String s = responseBody.replace("\\", "");
                Response result = JSON.parseObject(s.substring(1, s.length() - 1), Response.class);
                // The data field is itself a JSON array in string form, so it is parsed a second
                // time into GoodsCategoryBean items.
                String data = result.getData();
                final List<GoodsCategoryBean> goodsBeans = JSON.parseArray(data, GoodsCategoryBean.class);
                // A null or empty array leaves the ViewPager without an adapter.
                if (goodsBeans != null && goodsBeans.size() > 0) {
                    List<String> filePaths = new ArrayList<>();
                    for (int i = 0; i < goodsBeans.size(); i++) {
                        filePaths.add(goodsBeans.get(i).getFilePath());
                    }
                    imagesAdapter = new ImageAdapter(sellerDetailActivity, filePaths);
                    initScrollImages(imagesAdapter);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
            }
        });
    }

    /**
     * Installs the field imagesAdapter, which the success callback assigns just before calling, so
     * the parameter serves only as the null check.
     */
    private void initScrollImages(ImageAdapter imagesAdapter) {
        if (imagesAdapter != null) {
            productImg.setAdapter(this.imagesAdapter);
            this.imagesAdapter.getCount();
            productImg.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        // Only the merchant-photos row is registered with this listener, and it opens the photo
        // grid without passing any extras.
        switch (v.getId()) {
            case R.id.ll_Merchant_photos:
                Intent intent = new Intent(this, SellerPhotoActivity.class);
                startActivity(intent);
                break;
        }
    }
}
