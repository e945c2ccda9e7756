/*
 * Screen showing one order's shipping status. onCreate reads the OrderNo, ComID and WwwType extras
 * and sends three independent requests: a product lookup that sets the image, a consignee POST
 * using the saved member code and token that fills in the carrier, tracking number and state, and
 * a two-item related-goods query that fills the grid. Every response is unwrapped the same way
 * before JSON parsing: backslashes are removed and the outer characters cut off. The answers can
 * arrive in any order, and the image is first set from the bitmap extra and may later be replaced
 * by the loaded one.
 */
package com.calnevan.alliance.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calnevan.alliance.R;
import com.calnevan.alliance.adapter.UserLikeAdapter;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.CommentBean;
import com.calnevan.alliance.model.GoodsCategoryBean;
import com.calnevan.alliance.model.Response;
import com.calnevan.alliance.utils.RandomUtil;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsActivity extends Activity {
    /**
     * MemberCode and Token are read from shared preferences in initData and sent in the consignee
     * request.
     */
    String MemberCode =null;
    String Token = null;
    String OrderNo = null;
    ImageView LogisticsImg;
    TextView LogisticsName;
    TextView LogisticsNO;
    TextView LogisticsState;
    private GridView mUserLike;
    Bitmap bitmap;
    /**
     * Last class id picked at random by getUserLikeCategory.
     */
    private int mUserLikeCategory;
    private List<GoodsCategoryBean> goodsBean;
    /**
     * Parameters for the related-goods query, refilled on each call.
     */
    private Map<String, String> relatedMap = new HashMap<>();
    private String comID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics_layout);
        Intent intent =  getIntent();
        OrderNo = intent.getStringExtra("OrderNo");
        // Read before initPhone, which puts comID into its request; the + "" there would send the
        // text "null" if it were read later.
        comID = intent.getStringExtra("ComID");
        initPhone();
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogisticsActivity.this.onBackPressed();
            }
        });
        LogisticsName = (TextView) findViewById(R.id.tv_name);
        LogisticsNO = (TextView) findViewById(R.id.tv_NO);
        LogisticsState = (TextView) findViewById(R.id.tv_state);
        LogisticsImg = (ImageView) findViewById(R.id.iv_img);
        mUserLike = (GridView) this.findViewById(R.id.gv_userlike_logistics);
        //接收intent的图片
        Intent intent = getIntent();
        if (intent!=null){
            // The "bitmap" extra is shown right away; a null extra leaves the image empty until
            // the product lookup loads one.
            bitmap = intent.getParcelableExtra("bitmap");
            LogisticsImg.setImageBitmap(bitmap);
        }
        initData();
    }
    /**
     * 查询商品
     */
    public void initPhone() {
        // Both values are built with + "", so a missing extra is sent as the text "null".
        Map<String, String> comidId = new HashMap<>();
        comidId.put("comid", comID +"");
        comidId.put("picsize", "800");
        getIntent().getStringExtra("WwwType");
        comidId.put("mallType",getIntent().getStringExtra("WwwType")+"");
        HttpClient.get(NetWorkConstant.getsingleproduct, comidId, new HttpResponseHandler() {

            @Override
            protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                super.handleSuccessMessage(statusCode, headers, responseBody);
                String s = responseBody.replace("\\","");
                String ss = s.substring(1,s.length()-1);
                try {
                    JSONObject jsonObject = new JSONObject(ss);
                    String msg = jsonObject.optString("msg");
                    // CommentBean entries are parsed only when msg is not the one fixed message
                    // compared here. Each entry's image is loaded into the same ImageView, so each
                    // load replaces the one before it and the last entry's image is what stays.
                    if (!msg.equals("该商品不存在!"))
                    {Response result = JSON.parseObject(ss,Response.class);
                        String data = result.getData();
                        List<CommentBean> commentBeen = JSON.parseArray(data, CommentBean.class);

                        if (commentBeen != null && commentBeen.size() > 0) {
                            for (CommentBean comment : commentBeen) {
                                Glide.with(getApplicationContext())
                                        .load(comment.getImageUrl())
                                        .into(LogisticsImg);
                            }
                        }
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Starts the related-goods fetch, then builds ConsigneeRequest from preferences and OrderNo
     * and posts it as JSON using Gson.
     */
    private void initData() {
        httpGetRelated(getUserLikeCategory());
        MemberCode=SharedPreferencesUtil.getString(this,"MemberCode");
        Token=SharedPreferencesUtil.getString(this,"token");
        ConsigneeRequest request = new ConsigneeRequest();
        request.setMemberCode(MemberCode);
        request.setToken(Token);
        request.setOrderNo(OrderNo);
        Gson gson = new Gson();
        String requestJson = gson.toJson(request);
        HttpClient.postJson(NetWorkConstant.ORDRE_CONSIGNEE, requestJson,new HttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                String backlogJsonStr = content;
                String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                backlogJsonStr = backlogJsonStrTmp.substring(1,backlogJsonStrTmp.length()-1);
                try {
                    JSONObject json = new JSONObject(backlogJsonStr);
                    JSONArray json1 = json.getJSONArray("data");
                    // An empty data array shows fixed placeholder texts for state, number and
                    // carrier; a missing data key throws, which is caught below, and the views
                    // stay as they were.
                    if (json1 == null||json1.length() == 0 ){
                        LogisticsState.setText("待发货");
                        LogisticsNO.setText("无");
                        LogisticsName.setText("无");
                    }else {
                        // Each entry overwrites all three views, so with several entries the last
                        // one is what shows.
                        for(int i = 0; i < json1.length(); i++) {
                            JSONObject classJson = json1.getJSONObject(i);
                            String TransportNo = classJson.optString("TransportNo");
                            String Remarks = classJson.optString("Remarks");
                            String CompanyName = classJson.optString("CompanyName");
                            LogisticsState.setText(Remarks);
                            LogisticsNO.setText(TransportNo);
                            LogisticsName.setText(CompanyName);
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Always requests the first page with two items, orderbyfield 1 in ascending order, for the
     * class id that getUserLikeCategory picked.
     */
    private void httpGetRelated(int classId) {
        relatedMap.put("title", "");
        relatedMap.put("picsize", "240");
        relatedMap.put("classid", classId + "");
        relatedMap.put("pageindex", "1");
        relatedMap.put("pagesize", "2");
        relatedMap.put("orderbyfield", "1");
        relatedMap.put("orderbytype", "asc");

        HttpClient.get(NetWorkConstant.USER_LIKE, relatedMap, new HttpResponseHandler() {
            @Override
            protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                String s = responseBody.replace("\\","");
                String ss = s.substring(1,s.length()-1);
                Response result = JSON.parseObject(ss,Response.class);
                String data = result.getData();
                // Each answer builds a new adapter over the parsed list and replaces the grid's
                // adapter.
                goodsBean = JSON.parseArray(data, GoodsCategoryBean.class);
                UserLikeAdapter mUserLikeAdapter = new UserLikeAdapter(LogisticsActivity.this, goodsBean, R.layout.item_goods);
                mUserLike.setAdapter(mUserLikeAdapter);
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }


    /**
     * Picks a new class id from RandomUtil on every call, stores it in mUserLikeCategory and
     * returns it.
     */
    public int getUserLikeCategory() {
        mUserLikeCategory = RandomUtil.RandomCategoryGoods(RandomUtil.getRandomInt(8));
        return mUserLikeCategory;
    }
    /**
     * Body of the consignee request; Gson serializes it by field name, so the JSON keys are
     * MemberCode, token and OrderNo exactly as spelled.
     */
    class ConsigneeRequest{
        String MemberCode;
        String token;
        String OrderNo;
        public String getMemberCode() {
            return MemberCode;
        }

        public void setMemberCode(String memberCode) {
            MemberCode = memberCode;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
        public String getOrderNo() {
            return OrderNo;
        }

        public void setOrderNo(String orderNo) {
            OrderNo = orderNo;
        }
    }
}
