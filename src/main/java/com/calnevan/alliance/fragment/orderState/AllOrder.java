/*
 * Lists the signed-in member's orders. getData serializes an OrderListRequest with Gson from the
 * stored "MemberCode" and "token" and the intent's "WwwType", posts it, and turns the reply's
 * "data" array into OrderStatu rows for an OrderAdapter. getData runs from onCreateView and again
 * on every onResume, each time replacing BeanList and the adapter. Tapping a row reads the order
 * number from the visible row and opens OrderDeatils with it and the row's ComID.
 */
package com.calnevan.alliance.fragment.orderState;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.order.OrderDeatils;
import com.calnevan.alliance.adapter.OrderAdapter;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.OrderBean;
import com.calnevan.alliance.model.OrderStatu;
import com.calnevan.alliance.model.Response;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllOrder extends Fragment {
    Context context;
    /**
     * Gson writes fields under their own names, so these capitalized names become the JSON keys of
     * the request body, and renaming a field changes the request. OrderStatusCode is never set in
     * getData, and Gson leaves out null fields by default, so that key is absent from the body.
     */
    class OrderListRequest {
        /**
         * @return the orderClassCode
         */
        public String getOrderClassCode() {
            return OrderClassCode;
        }

        /**
         * @param orderClassCode the orderClassCode to set
         */
        public void setOrderClassCode(String orderClassCode) {
            OrderClassCode = orderClassCode;
        }

        /**
         * @return the orderStatusCode
         */
        public String getOrderStatusCode() {
            return OrderStatusCode;
        }

        /**
         * @param orderStatusCode the orderStatusCode to set
         */
        public void setOrderStatusCode(String orderStatusCode) {
            OrderStatusCode = orderStatusCode;
        }

        /**
         * @return the pageIndex
         */
        public int getPageIndex() {
            return PageIndex;
        }

        /**
         * @param pageIndex the pageIndex to set
         */
        public void setPageIndex(int pageIndex) {
            PageIndex = pageIndex;
        }

        /**
         * @return the pageSize
         */
        public int getPageSize() {
            return PageSize;
        }

        /**
         * @param pageSize the pageSize to set
         */
        public void setPageSize(int pageSize) {
            PageSize = pageSize;
        }

        String MemberCode;
        String token;
        String OrderStatusCode;
        String OrderClassCode;
        int PageIndex;
        int PageSize;
        /**
         * @return the memberCode
         */
        public String getMemberCode() {
            return MemberCode;
        }

        /**
         * @param memberCode the memberCode to set
         */
        public void setMemberCode(String memberCode) {
            MemberCode = memberCode;
        }

        /**
         * @return the token
         */
        public String getToken() {
            return token;
        }

        /**
         * @param token the token to set
         */
        public void setToken(String token) {
            this.token = token;
        }



    }
    ListView mlistView;
    List<OrderStatu> BeanList;
    OrderAdapter mAdapter;
    TextView sizeNull;
    /**
     * Reused as the row under construction inside the parse loop; after a load it points at the
     * last order added.
     */
    OrderStatu orderStatu = null;
    String MemberCode = null;
    String Token = null;
    private OrderBean infos = new OrderBean();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.odetails_list_frgment, container, false);
        // getData starts before initView assigns mlistView and sizeNull, yet its callback writes
        // to both; the reply must therefore be handled after this method returns.
        getData();
        initView(view);
        return view;
    }

    private void initView(View view) {
        mlistView = (ListView) view.findViewById(R.id.lv_odetails);
        sizeNull = (TextView) view.findViewById(R.id.tv_null);
        // getData's callback registers the listener again after a successful load.
        // setOnItemClickListener replaces rather than adds, so only one listener is active.
        getOnClick();
    }

    //跳转
    public void getOnClick() {
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int doClick;
                // getChildAt counts only on-screen rows, so the adapter position must become a
                // child index. When the last visible position is at least the child count, the
                // list is scrolled and the index is counted back from the last child. For example,
                // with 8 children, last visible 12 and position 10, the index is 8 - 1 - (12 - 10)
                // = 5.
                if (mlistView.getLastVisiblePosition() >= mlistView.getChildCount()) {
                    doClick = mlistView.getChildCount() - 1 - (mlistView.getLastVisiblePosition() - position);
                } else {
                    doClick = position;
                }
                // The order number comes from the visible row's text, while ComID comes from
                // BeanList by adapter position.
                TextView OrderNo = (TextView) mlistView.getChildAt(doClick).findViewById(R.id.tv_orderNum);
                Intent intent = new Intent(getActivity(), OrderDeatils.class);
                intent.putExtra("WwwType", getActivity().getIntent().getStringExtra("WwwType"));
                intent.putExtra("OrderNo", OrderNo.getText().toString());
                intent.putExtra("ComID", BeanList.get(position).getComID());
                getActivity().startActivity(intent);
            }
        });
    }


    public void getData() {
        MemberCode = SharedPreferencesUtil.getString(getActivity(), "MemberCode");
        Token = SharedPreferencesUtil.getString(getActivity(), "token");
        OrderListRequest listRequest = new OrderListRequest();
        listRequest.setMemberCode(MemberCode);
        listRequest.setToken(Token);
        listRequest.setPageIndex(1);
        // PageIndex is always 1 here, so at most 30 orders are listed.
        listRequest.setPageSize(30);
        // The same "WwwType" extra is sent as the order class and forwarded to OrderDeatils when a
        // row is tapped.
        listRequest.setOrderClassCode(getActivity().getIntent().getStringExtra("WwwType"));
        Gson gson = new Gson();
        String json = gson.toJson(listRequest);
        HttpClient.postJson(NetWorkConstant.ORDRE_LIST, json, new HttpResponseHandler() {

            @Override
            public void handleSuccessMessage(int statusCode, Headers headers, String content) {
                super.onSuccess(statusCode, content);
                String backlogJsonStr = content;
                // The same unwrapping as elsewhere: remove all backslashes, then drop the first
                // and last character so the quoted JSON string becomes a parseable object.
                backlogJsonStr = backlogJsonStr.replace("\\", "");
                backlogJsonStr = backlogJsonStr.substring(1, backlogJsonStr.length() - 1);
                sizeNull.findViewById(0);
                sizeNull.setText("你暂时没有任何订单\n快去下单吧");
                try {
                    JSONObject jsonObject = new JSONObject(backlogJsonStr);
                    // BeanList is replaced before parsing, so a JSONException partway leaves a new
                    // partial list while the adapter still holds the previous one.
                    BeanList = new ArrayList<OrderStatu>();
                    // getJSONArray throws when "data" is missing or not an array. Control then
                    // jumps to the catch block without changing the visibility of either view.
                    JSONArray array = jsonObject.getJSONArray("data");
                    Response response = JSON.parseObject(backlogJsonStr, Response.class);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        orderStatu = new OrderStatu();
                        // optString returns "" for a missing key and optDouble returns NaN for a
                        // missing or non-numeric Sum, so incomplete orders still produce a row.
                        String OrderNo = object.optString("OrderNo");
                        String OrderStatusCode = object.optString("OrderStatusCode");
                        String C003_ServiceScore = object.optString("C003_ServiceScore");
                        String Count = object.optString("Count");
                        Double Sum = object.optDouble("Sum");
                        String orderClassCode = object.optString("OrderClassCode");
                        String Carrige = object.optString("Carrige");
                        orderStatu.setC003_ServiceScore(C003_ServiceScore);
                        orderStatu.setPrice(Sum);
                        orderStatu.setOrderNo(OrderNo);
                        orderStatu.setCount(Count);
                        orderStatu.setOrderStatusCode(OrderStatusCode);
                        orderStatu.setOrderClassCode(orderClassCode);
                        orderStatu.setCarrige(Carrige);

                        JSONArray jsonArray = object.getJSONArray("orderDet");
                        // Each detail line overwrites ComPic and ComID, so a row keeps the picture
                        // and ID of its last detail line; an empty orderDet leaves them unset.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject json = jsonArray.getJSONObject(j);
                            String ComPic = json.optString("ComPic");
                            String ComID = json.optString("ComID");
                            orderStatu.setComPic(ComPic);
                            orderStatu.setComID(ComID);

                        }

                        BeanList.add(orderStatu);
                    }
                    // Only this branch changes the list's visibility. An empty result makes the
                    // empty-state text visible but does not hide a list shown by an earlier load.
                    if (BeanList.size() > 0) {
                        mlistView.setVisibility(View.VISIBLE);
                        mAdapter = new OrderAdapter(getActivity(), BeanList);
                        mlistView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        getOnClick();
                    } else {
                        sizeNull.setVisibility(View.VISIBLE);
                        sizeNull.setText("你暂时没有任何订单\n快去下单吧");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                // Failure sets the empty-state text without changing its visibility, so the text
                // shows only if the layout or an earlier empty load already made the view visible.
                sizeNull.setText("你暂时没有任何订单\n快去下单吧");
                sizeNull.findViewById(0);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with the call in onCreateView, the first display of the fragment posts the
        // request twice.
        getData();
    }
}
