/*
 * Lets a member write a text review of one ordered product. onCreate reads the order number and
 * product id from the intent, then loads the product's image with a GET request. Pressing confirm
 * posts the comment, with fixed ratings, as JSON and closes the screen when the server answers
 * with status "1" or "0". A text watcher keeps a character counter up to date and cuts input
 * beyond 1000 characters.
 */
package com.calnevan.alliance.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calnevan.alliance.R;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.CommentBean;
import com.calnevan.alliance.model.ProductRequestBean;
import com.calnevan.alliance.model.Response;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class ProductCommentActivity extends Activity {

    private ProductRequestBean mProductRequestBean;
    private TextView sure_tv, string_tv;
    private ImageView product_iv;
    private EditText comment_et;
    Map map = new HashMap();
    private String OrderNo;
    /**
     * Product id, used both for the image lookup and for the review request.
     */
    private int ComID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_comment);

        Intent intent = getIntent();
        OrderNo = intent.getStringExtra("OrderNo");
        Bundle bundle = intent.getExtras();
        // The caller may pass ComID as an int or as a string. An int extra of 0, or none at all,
        // makes the code parse the string extra instead. The extras must be present, and the
        // string must be numeric when used, or Integer.valueOf throws.
        if (bundle.getInt("ComID")==0){
            ComID = Integer.valueOf(intent.getStringExtra("ComID"));
        }else {
            ComID = bundle.getInt("ComID");
        }
        initUI();
        initData();
    }

    private void initData() {
        httpGetSingleProduct(ComID);
    }

    /**
     * 获取单个商品
     */
    private void httpGetSingleProduct(int comid) {

        // The query sends the ComID field, a fixed 800 for the picture size, and the caller's
        // "mallType" extra.
        Map<String, String> getsingleproductParam = new HashMap<>();
        getsingleproductParam.put("comid", ComID + "");
        getsingleproductParam.put("picsize", 800 + "");
        getsingleproductParam.put("mallType", getIntent().getStringExtra("mallType"));
        HttpClient.get(NetWorkConstant.getsingleproduct, getsingleproductParam, new HttpResponseHandler() {
            @Override
            protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                super.handleSuccessMessage(statusCode, headers, responseBody);
                // Unwraps the quoted, escaped JSON in the same way as the review reply:
                // backslashes are removed, then the first and last characters.
                String newgetsingleproductData = responseBody.replace("\\", "");
                String getsingleproductData = newgetsingleproductData.substring(1, newgetsingleproductData.length() - 1);

                Response getsingleproductResponseData = JSON.parseObject(getsingleproductData, Response.class);
                // Status "0" means the product is no longer available, so the screen closes. Any
                // other status is treated as data.
                if ("0".equals(getsingleproductResponseData.getStatus())) {
                    ToastUtil.showToast("该商品已下架");
                    ProductCommentActivity.this.finish();
                } else {
                    String singleproductJsonArr = getsingleproductResponseData.getData();
                    List<CommentBean> singleproductList = JSON.parseArray(singleproductJsonArr, CommentBean.class);
                    if (singleproductList != null && singleproductList.size() > 0) {
                        for (CommentBean singleproductGoodsProduct : singleproductList) {
                            // Every entry loads into the same ImageView. Glide replaces a target's
                            // earlier request, so the last entry's image is the one shown.
                            Glide.with(ProductCommentActivity.this.getApplicationContext()).load(singleproductGoodsProduct.getImageUrl()).into(product_iv);
                        }
                    }
                }
            }
        });
    }

    private void initUI() {
        findViewById(R.id.ll_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        product_iv = (ImageView) findViewById(R.id.iv_product);
        comment_et = (EditText) findViewById(R.id.product_et);
        string_tv = (TextView) findViewById(R.id.stringsum);
        sure_tv = (TextView) findViewById(R.id.sure_tv);

        // Must be attached before any typing so the counter and the length limit apply from the
        // first character.
        comment_et.addTextChangedListener(mTextWatcher);
        sure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimmed text is checked, so a comment of only spaces is rejected with a toast.
                String comment = comment_et.getText().toString().trim();
                if (comment.isEmpty()) {
                    ToastUtil.showToast("评价不能为空");
                } else {
                    ProductRequestBean requestBean = new ProductRequestBean();
                    requestBean.setComId(ComID + "");
                    requestBean.setComment(comment);
                    // The ratings are constants, not user input: description "6", and logistics,
                    // score and service all "5".
                    requestBean.setDescription("6");
                    requestBean.setLogistics("5");
                    // The member code saved by LoginActivity.login names the operator; it is null
                    // if nobody has logged in.
                    String name = SharedPreferencesUtil.getString(ProductCommentActivity.this,"MemberCode");
                    requestBean.setOper(name);
                    requestBean.setOrderCode(OrderNo);
                    requestBean.setRemarks(" ");
                    requestBean.setScore("5");
                    requestBean.setService("5");

                    Gson gson = new Gson();
                    String json = gson.toJson(requestBean);
                    HttpClient.postJson(NetWorkConstant.createserviceScore, json, new HttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            super.onSuccess(statusCode, content);
                            String backlogJsonStr = null;
                            backlogJsonStr = content;
                            //去除反斜杠
                            String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                            //去除首尾引号
                            backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                            Response result = JSON.parseObject(backlogJsonStr, Response.class);
                            // Status "1" closes at once. Status "0" shows the server message and
                            // closes after the sleep. Any other status does nothing and leaves the
                            // screen open.
                            if (result.getStatus().equals("1")) {
                                ToastUtil.showToast("评价成功");
                                ProductCommentActivity.this.finish();
                            } else if (result.getStatus().equals("0")) {
                                ToastUtil.showToast(result.getMsg());
                                try {
                                    // Pauses the calling thread for 500 ms before closing the
                                    // screen.
                                    Thread.sleep(500);
                                    ProductCommentActivity.this.finish();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Keeps the counter in sync and trims input that goes past 1000 characters.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the current text so afterTextChanged can measure its length.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = comment_et.getSelectionStart();
            editEnd = comment_et.getSelectionEnd();
            // The counter shows the length before any trimming, so it can read 1001/1000 for an
            // instant.
            string_tv.setText(temp.length() + "/1000");
            if (temp.length() > 1000) {
                ToastUtil.showToast("评价不能超过1000个字符哦");
                // Deletes from the character just before the cursor through the selection end.
                // Typing a 1001st character at the end, with the cursor at 1001, deletes range
                // 1000–1001, which leaves 1000 characters. The cursor is then put back at
                // editStart.
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                comment_et.setText(s);
                comment_et.setSelection(tempSelection);
            }
        }
    };

}
