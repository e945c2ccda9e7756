/*
 * Shows one goods category page: nine fixed category labels on the left, a top advert image and a
 * right-hand goods list, plus shortcut buttons to the main tabs, search and messages. onCreate
 * builds the labels, then initView binds the views before initData, which reads the starting
 * position from the intent, selects that tab and fires the network requests. Each request reuses a
 * field map of query parameters and handles its response in an anonymous callback. The advert call
 * records the wanted class id in classRemarks, and its callback later filters the returned banners
 * by that field, so a tab switch changes which banners are kept.
 */
package com.calnevan.alliance.activity.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calnevan.alliance.R;
import com.calnevan.alliance.View.MainBottomBar;
import com.calnevan.alliance.activity.MainActivity;
import com.calnevan.alliance.activity.home.MsgPushActivity;
import com.calnevan.alliance.activity.home.WebViewActivity;
import com.calnevan.alliance.activity.search.SearchActivity;
import com.calnevan.alliance.adapter.CategoryLeftLvAdapter;
import com.calnevan.alliance.adapter.UserLikeAdapter;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.AppConstant;
import com.calnevan.alliance.model.Banner;
import com.calnevan.alliance.model.GoodsCategoryBean;
import com.calnevan.alliance.model.Response;
import com.calnevan.alliance.utils.UpdateManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public class CategoryActivity extends Activity {

    private ListView lvRightCategory;
    private ListView lvLeftCategory;
    /**
     * Static, so it holds the base context of the most recently created instance.
     */
    public static Context context;
    private CategoryLeftLvAdapter mCategoryLeftLvAdapter;
    private ArrayList<String> mCategoryList;
    private ListView right_category_Lv;
    private ListView left_category_Lv;
    /**
     * Tab index 0 to 8, taken from the "categoryPosition" intent extra; index n selects
     * AppConstant.CLASS_ID_(n+1).
     */
    private int categoryPosition;
    private TextView tv_store;
    private MainBottomBar mLeftCategoryBar;
    private ImageView mClassAd;
    private GridView mUserLike;
    /**
     * Query parameters for httpGetRelated, overwritten in place on every call.
     */
    private Map<String, String> relatedMap = new HashMap<>();
    private List<String> mLeftListDate;
    private List<GoodsCategoryBean> goodsBean;
    /**
     * Query parameters for the advert request; only "picSize" is ever put into it.
     */
    private Map<String, String> classAdMap = new HashMap<>();
    /**
     * Query parameters for httpGetCatagoryDetail, overwritten in place on every call.
     */
    private Map<String, String> catagoryIdMap = new HashMap<>();
    /**
     * Class id wanted by the latest httpGetClassAd call, read later by that call's response
     * callback to pick matching banners.
     */
    private String classRemarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = getBaseContext();
        setContentView(R.layout.activity_category);
        // The nine labels are in the same order as CLASS_ID_1 to CLASS_ID_9, so a label's index is
        // the position the switches below map to a class id.
        mLeftListDate = new ArrayList<String>();
        mLeftListDate.add("生活服务");
        mLeftListDate.add("食品保健");
        mLeftListDate.add("鞋子箱包");
        mLeftListDate.add("服饰服装");
        mLeftListDate.add("家具日用");
        mLeftListDate.add("美容护肤");
        mLeftListDate.add("数码家电");
        mLeftListDate.add("个人护理");
        mLeftListDate.add("母婴用品");
        // initView must run first because initData uses mLeftCategoryBar and the views it looks
        // up.
        initView();
        initData();
    }


    /**
     * Maps a tab position to its class id and loads that class's goods into the right-hand list;
     * positions outside 0 to 8 match no case and send nothing.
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
        }
    }

    private void initData() {
        // Defaults to the first category when the caller passes no position.
        categoryPosition = getIntent().getIntExtra("categoryPosition", 0);
        mLeftCategoryBar.setSelected(categoryPosition);
        switch (categoryPosition) {
            case 0:
                httpGetCatagoryDetail(AppConstant.CLASS_ID_1);
                break;
            case 1:
                httpGetCatagoryDetail(AppConstant.CLASS_ID_2);
                break;
            case 2:
                httpGetCatagoryDetail(AppConstant.CLASS_ID_3);
                break;
            case 3:
                httpGetCatagoryDetail(AppConstant.CLASS_ID_4);
                break;
            case 4:
                httpGetCatagoryDetail(AppConstant.CLASS_ID_5);
                break;
            case 5:
                httpGetCatagoryDetail(AppConstant.CLASS_ID_6);
                break;
            case 6:
                httpGetCatagoryDetail(AppConstant.CLASS_ID_7);
                break;
            case 7:
                httpGetCatagoryDetail(AppConstant.CLASS_ID_8);
                break;
            case 8:
                httpGetCatagoryDetail(AppConstant.CLASS_ID_9);
                break;
        }

        // Loads the advert for the bar's prevIndex, read after setSelected has been given the
        // starting position.
        httpGetClassAd(mLeftCategoryBar.prevIndex);

        // After the first load, every tab change reloads the advert for the newly selected index.
        MainBottomBar.CallBack tabCallBack = new MainBottomBar.CallBack() {
            @Override
            public void call(int prevIndex, int currentIndex) {
                httpGetClassAd(currentIndex);
            }
        };

        mLeftCategoryBar.setCallBack(tabCallBack);
    }


    /**
     * Requests the first page of ten goods for the class, ordered by field "1" ascending, through
     * the same endpoint httpGetRelated uses.
     */
    private void httpGetCatagoryDetail(String classid) {

        catagoryIdMap.put("classid", classid);
        catagoryIdMap.put("pageindex", "1");
        catagoryIdMap.put("pagesize", "10");
        catagoryIdMap.put("orderbyfield", "1");
        catagoryIdMap.put("orderbytype", "asc");

        HttpClient.get(NetWorkConstant.USER_LIKE, catagoryIdMap, new HttpResponseHandler() {
            @Override
            protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {

                // The body comes as a quoted, escaped JSON string: removing backslashes and then
                // the first and last character turns "{\"a\":1}" (quotes included) into {"a":1}.
                String s = responseBody.replace("\\", "");
                s = s.substring(1, s.length() - 1);

            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Picks the class id for tab index remarks, requests the advert banners at picture size 508
     * and shows the first banner whose remarks equal that id.
     */
    private void httpGetClassAd(int remarks) {
        ArrayList<String> remarksList = new ArrayList<>();
        remarksList.add(AppConstant.CLASS_ID_1);
        remarksList.add(AppConstant.CLASS_ID_2);
        remarksList.add(AppConstant.CLASS_ID_3);
        remarksList.add(AppConstant.CLASS_ID_4);
        remarksList.add(AppConstant.CLASS_ID_5);
        remarksList.add(AppConstant.CLASS_ID_6);
        remarksList.add(AppConstant.CLASS_ID_7);
        remarksList.add(AppConstant.CLASS_ID_8);
        remarksList.add(AppConstant.CLASS_ID_9);

        // An index outside 0 to 8 matches no case and leaves classRemarks as the previous call set
        // it.
        switch (remarks) {
            case 0:
                classRemarks = AppConstant.CLASS_ID_1;
                break;
            case 1:
                classRemarks = AppConstant.CLASS_ID_2;
                break;
            case 2:
                classRemarks = AppConstant.CLASS_ID_3;
                break;
            case 3:
                classRemarks = AppConstant.CLASS_ID_4;
                break;
            case 4:
                classRemarks = AppConstant.CLASS_ID_5;
                break;
            case 5:
                classRemarks = AppConstant.CLASS_ID_6;
                break;
            case 6:
                classRemarks = AppConstant.CLASS_ID_7;
                break;
            case 7:
                classRemarks = AppConstant.CLASS_ID_8;
                break;
            case 8:
                classRemarks = AppConstant.CLASS_ID_9;

                break;
        }

        classAdMap.put("picSize", "508");
        HttpClient.get(NetWorkConstant.CLASS_AD, classAdMap, new HttpResponseHandler() {


            @Override

            protected void handleSuccessMessage(int statusCode, final Headers headers, String responseBody) {

                String s = responseBody.replace("\\", "");
                s = s.substring(1, s.length() - 1);
                // Response wraps the payload: getData returns the banner array as a JSON string,
                // which is parsed a second time.
                Response result = JSON.parseObject(s, Response.class);
                String data = result.getData();
                List<Banner> banners = JSON.parseArray(data, Banner.class);

                ArrayList<String> classAdImgs = new ArrayList<>();
                ArrayList<String> classAdUrls = new ArrayList<>();
                // Skips the loop when the payload parses to null or an empty list, so the lists
                // handed on stay empty.
                if (banners != null && banners.size() > 0) {
                    for (Banner banner : banners) {
                        // Compares against the field, not the argument, so a response that arrives
                        // after a later tab switch is filtered by the newer class id.
                        if (classRemarks.equals(banner.getRemarks())) {
                            // URLs and image paths are added in pairs, so index i of both lists
                            // belongs to the same banner.
                            classAdUrls.add(banner.getUrl());
                            classAdImgs.add(banner.getFilePath());
                        }
                    }
                }

                addClassAdDatas(classAdImgs, classAdUrls);


            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Only the first matching banner is used; with no match the image view keeps whatever it
     * showed before, but the click listener is still replaced.
     */
    private void addClassAdDatas(final ArrayList<String> classAdImgs, final ArrayList<String> classAdUrls) {
        if (classAdImgs.size() > 0) {
            Glide.with(getApplicationContext()).load(classAdImgs.get(0)).into(mClassAd);
        }

        mClassAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                // With no banner URL, the click opens the web view at a fixed fallback address
                // instead.
                if (classAdUrls==null || classAdUrls.size()<=0 ){
                    intent.putExtra("partyUrl","http://www.baidu.com");
                }else {
                    intent.putExtra("partyUrl", classAdUrls.get(0));
                }
                intent.putExtra("partyName","联盟商城");
                startActivity(intent);
            }
        });
    }

    /**
     * Requests the first page of ten goods for the class with an empty title and mall type,
     * pictures at size 160, ordered by field "1" ascending.
     */
    private void httpGetRelated(String classId) {
        relatedMap.put("title", "");
        relatedMap.put("picsize", "160");
        relatedMap.put("classid", classId + "");
        relatedMap.put("pageindex", "1");
        relatedMap.put("pagesize", "10");
        relatedMap.put("orderbyfield", "1");
        relatedMap.put("orderbytype", "asc");
        relatedMap.put("mallType", "");

        HttpClient.get(NetWorkConstant.USER_LIKE, relatedMap, new HttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                String s = content.replace("\\", "");
                s = s.substring(1, s.length() - 1);
                Response result = JSON.parseObject(s, Response.class);
                String data = result.getData();
                // Keeps the parsed list in goodsBean so the adapter and the activity share the
                // same items.
                goodsBean = JSON.parseArray(data, GoodsCategoryBean.class);
                // A fresh adapter replaces the old one on each response, so the list shows only
                // the latest class's goods.
                UserLikeAdapter userLikeAdapter = new UserLikeAdapter(CategoryActivity.this, goodsBean, R.layout.item_right_category_lv);
                right_category_Lv.setAdapter(userLikeAdapter);
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    private void initView() {
        // Each of the four bottom buttons reopens MainActivity and passes which tab to show in the
        // "fragid" extra, F1 to F4.
        findViewById(R.id.tv_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryActivity.this, MainActivity.class);
                intent.putExtra("fragid", "F1");
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryActivity.this, MainActivity.class);
                intent.putExtra("fragid", "F2");
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_shopCar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryActivity.this, MainActivity.class);
                intent.putExtra("fragid", "F3");
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_my).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryActivity.this, MainActivity.class);
                intent.putExtra("fragid", "F4");
                startActivity(intent);
            }
        });
        // The search button and the search field both just open SearchActivity; no text is passed
        // on.
        findViewById(R.id.txt_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.search_et).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryActivity.this, SearchActivity.class);
                startActivity(intent);

            }
        });

        findViewById(R.id.img_msg_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryActivity.this,MsgPushActivity.class);
                startActivity(intent);
            }
        });

        mClassAd = (ImageView) findViewById(R.id.iv_category_top_ad);


        new UpdateManager(this);

        mLeftCategoryBar = (MainBottomBar) findViewById(R.id.left_tab_bar);
        //找到右侧ListView
        right_category_Lv = (ListView) findViewById(R.id.lv_right_category);
        // Must run before initData, which calls setSelected and setCallBack on this bar.
        mLeftCategoryBar.setType(1, right_category_Lv);

    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
