/*
 * Shows the signed-in member's favourite goods and lets the user open or remove them. initView
 * reads the stored member code and token, then initData fetches up to 99 favourites in one GET,
 * unwraps the quoted JSON reply, switches between the empty panel and the list panel, and passes a
 * fresh CollectAdapter to the ListView through the handler. The adapter calls back into
 * OnDeleteOrAddClick, and confirming a removal posts a delete request that re-runs initData on
 * success. Tapping a row looks up product detail and opens the goods detail screen from that
 * reply.
 */
package com.calnevan.alliance.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnevan.alliance.R;
import com.calnevan.alliance.View.MaterialDialog;
import com.calnevan.alliance.activity.goods.GoodsDetailActivity;
import com.calnevan.alliance.adapter.CollectAdapter;
import com.calnevan.alliance.common.AppContext;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.CollectBean;
import com.calnevan.alliance.model.DelCollectBean;
import com.calnevan.alliance.model.GetFavoriteBean;
import com.calnevan.alliance.model.GoodsCategoryBean;
import com.calnevan.alliance.model.Response;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * Registers itself as the adapter's listener, so add and delete taps from rows arrive in
 * OnDeleteOrAddClick.
 */
public class CollectActivity extends Activity implements CollectAdapter.OnCollectClicListener {
    private ListView lv_collect;
    private LinearLayout bt_back;
    private CollectAdapter mAdapter;
    private String mName;
    /**
     * Backing list shared by the adapter and the row click listener; it is cleared and refilled on
     * each successful load, never replaced, so a row position always indexes the list the adapter
     * shows.
     */
    private List<CollectBean.DataBean> list;
    /**
     * Query parameters for the favourites request; put overwrites the same five keys on each
     * reload, so repeated initData calls do not pile up entries.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private CollectBean collectBean;
    private CollectActivity selfActivity = this;
    /**
     * Message code the handler checks before attaching a newly built adapter.
     */
    private int NOTIF = 2;
    private MaterialDialog mMaterialDialog;
    private LinearLayout ll_nocollect;
    private LinearLayout ll_collect;
    private String mToken;
    private String mMemberCode;

    /**
     * Created as a field initializer on the activity's main thread, so handleMessage runs there;
     * the adapter is attached and this activity registered as its listener before
     * notifyDataSetChanged asks the list to redraw.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == NOTIF) {
                lv_collect.setAdapter(mAdapter);
                mAdapter.setOnCollectClicListener(CollectActivity.this);
                mAdapter.notifyDataSetChanged();
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);

        initView();
        initData();
    }

    /**
     * Always requests page 1 with page size 99, so at most 99 favourites appear; the sort fields
     * go out as blank parameters.
     */
    private void initData() {
        GetFavoriteBean getFavoriteBean = new GetFavoriteBean();
        getFavoriteBean.setUsercode(mName);
        getFavoriteBean.setPageindex("1");
        getFavoriteBean.setPagesize("99");
        map.put("usercode", mName);
        map.put("pageindex", "1");
        map.put("pagesize", "99");
        map.put("orderbyfield", "");
        map.put("orderbytype", "");
        HttpClient.get(NetWorkConstant.collect, map, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);

                // the server returns the JSON as an escaped, quoted string
                String backlogJsonStr = content;
                // Unwraps the reply by removing every backslash and then the first and last
                // characters; for example "{\"status\":\"1\"}" becomes "{"status":"1"}" and then
                // {"status":"1"}.
                String backlogJsonStrTmp = backlogJsonStr.replace("\\" , "");
                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);

                System.out.println("queen" + backlogJsonStr + statusCode);
                collectBean = new CollectBean();
                collectBean = JSON.parseObject(backlogJsonStr, CollectBean.class);
                // Only status "1" changes the screen; any other status leaves both panels as they
                // were. Within it, the fixed empty-favourites message selects the empty panel
                // instead of the list.
                if (collectBean.getStatus().equals("1")){
                    if(collectBean.getMsg().equals("您还没有收藏商品")){
                        ll_nocollect.setVisibility(View.VISIBLE);
                        ll_collect.setVisibility(View.INVISIBLE);
                    }else{
                        ll_collect.setVisibility(View.VISIBLE);
                        ll_nocollect.setVisibility(View.INVISIBLE);
                        list.clear();
                        list.addAll(collectBean.getData());
                        // A new adapter is built on every load but is attached only when the
                        // handler processes the NOTIF message.
                        mAdapter = new CollectAdapter(CollectActivity.this, selfActivity, list);
                        lv_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The row's ComID and mall type start a product detail lookup
                                // rather than opening the detail screen directly.
                                httpGetGoodDetail("" +  list.get(position).getComID(), list.get(position).getMallType());
                            }
                        });
                        Message msg = new Message();
                        msg.what = NOTIF;
                        msg.obj = mAdapter;
                        handler.sendMessage(msg);

                    }

                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                // A network failure shows the empty-favourites panel, with no error message.
                ll_nocollect.setVisibility(View.VISIBLE);
                ll_collect.setVisibility(View.INVISIBLE);
            }
        });
    }



    /**
     * Must run before initData, which reads mName and list; mName and mMemberCode both hold the
     * stored member code, sent with the query and the delete respectively.
     */
    private void initView() {
        mMemberCode = SharedPreferencesUtil.getString(AppContext.mcontext, "MemberCode");
        mToken = SharedPreferencesUtil.getString(AppContext.mcontext, "token");
        lv_collect = (ListView) findViewById(R.id.lv_collect);
        bt_back = (LinearLayout) findViewById(R.id.btn_main_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_main_title);
        ll_nocollect = (LinearLayout) findViewById(R.id.ll_nocollect);
        ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
        tv_title.setText("我的收藏");
        mName = SharedPreferencesUtil.getString(this, "MemberCode");
        list = new ArrayList<>();
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * ADD opens goods detail at once, while DELETE first shows a confirmation dialog; the row's
     * DataBean carries everything either path needs.
     */
    @Override
    public void OnDeleteOrAddClick(int type, final int posistion, final CollectBean.DataBean data) {
        switch (type) {
            case CollectAdapter.ADD:
                add(data);
                break;
            case CollectAdapter.DELETE:
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.clear_history_alert);
                // Copies the dialog window's current attributes, then sets both sizes to
                // WRAP_CONTENT so the dialog sizes to its layout, and swaps the default window
                // background for a transparent one.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(lp);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                TextView tv_content = (TextView) dialog.findViewById(R.id.textView5);
                tv_content.setText("您确定要将这些商品从收藏中移除吗？");
                dialog.show();
                Button cancelButton = (Button) dialog
                        .findViewById(R.id.cancel_action);
                Button confirmButton = (Button) dialog
                        .findViewById(R.id.confirm_action);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only confirm sends the delete; cancel just closes the dialog.
                        CollectActivity.this.delete(data);
                        dialog.dismiss();

                    }
                });
                break;
        }
    }

    /**
     * Opens goods detail with only the ComID as a string extra, without the mall type that the
     * row-tap path passes.
     */
    private void add(CollectBean.DataBean data) {
        Intent intent = new Intent(CollectActivity.this, GoodsDetailActivity.class);
        intent.putExtra("ID", "" + data.getComID());
        startActivity(intent);
    }

    /**
     * Sends the row's Remarks value as the identifier of the favourite to remove, together with
     * the stored token and member code, as a Gson JSON body. On success the whole list is reloaded
     * through initData instead of dropping the row locally; initData runs only on success, so
     * otherwise the list stays as it was.
     */
    private void delete(CollectBean.DataBean data) {

        String id = data.getRemarks();
        String url = NetWorkConstant.delCollect;
        DelCollectBean delCollectBean = new DelCollectBean();
        delCollectBean.setToken(mToken);
        delCollectBean.setMemberCode(mMemberCode);
        delCollectBean.setRemarks(id);
        Gson gson = new Gson();
        String json = gson.toJson(delCollectBean);
        HttpClient.postJson(url,json,new HttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                initData();
            }
        });
    }
    /**
     * Requests detail for one item at picture size 800 with its mall type, overriding the raw
     * handleSuccessMessage hook and unwrapping the body as the favourites reply is unwrapped.
     */
    private void httpGetGoodDetail(String id, String mallType) {
        Map<String, String> productDetailMap = new HashMap<String, String>();
        productDetailMap.put("comid", id);
        productDetailMap.put("picsize", "800");
        productDetailMap.put("mallType", mallType);
        HttpClient.get(NetWorkConstant.PRODUCT_DETAIL,
                productDetailMap, new HttpResponseHandler() {

                    @Override
                    protected void handleSuccessMessage(int statusCode,
                                                        Headers headers, String responseBody) {
                        String s = responseBody.replace("\\", "");
                        String s1 = s.substring(1, s.length() - 1);
                        Log.i("queen", s1.toString());
                        Response result = JSON.parseObject(s1, Response.class);
                        // Status "0" shows the server's message as a toast; any other status is
                        // read as data.
                        if ("0".equals(result.getStatus())) {
                            ToastUtil.showToast(result.getMsg());
                        } else {

                            // The data field is itself a JSON array string; one
                            // GoodsDetailActivity is started per parsed item, each with ID and
                            // mall type extras plus a bundle of image, title, supplier, shop,
                            // price and ID.
                            String data = result.getData();
                            List<GoodsCategoryBean> goodsBeans = JSON.parseArray(data,
                                    GoodsCategoryBean.class);
                            if (goodsBeans != null && goodsBeans.size() > 0) {
                                for (int i = 0; i < goodsBeans.size(); i++) {
                                    GoodsCategoryBean goodsBean = goodsBeans.get(i);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("goodsImg", goodsBean.getImageUrl());
                                    bundle.putString("goodsNmae", goodsBean.getTitle());
                                    bundle.putString("Saler", goodsBean.getSupplierCode());
                                    bundle.putString("shopId", goodsBean.getShopID());
                                    bundle.putDouble("totalPrice", goodsBean.getPrice());
                                    bundle.putInt("cominId", goodsBean.getID());
                                    Intent intent = new Intent(CollectActivity.this, GoodsDetailActivity.class);
                                    intent.putExtra("ID", "" + goodsBean.getID());
                                    intent.putExtra("mallType", goodsBean.getMallTypeCode());
                                    intent.putExtras(bundle);
                                    startActivity(intent);

                                }
                            }
                        }
                    }

                    // Failures are ignored here, so a tap whose detail request fails opens
                    // nothing.
                    @Override
                    public void onFailure(Request request, IOException e) {
                    }
                });
    }

}
