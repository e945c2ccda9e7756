/*
 * Shows one page of the member's orders whose status code is "Send" and opens an order's details
 * on tap. onCreateView inflates the layout and calls initView, which finds the list and empty-text
 * views, sends the request and then installs the click listener. getData builds an
 * OrderListRequest from the stored member code and token plus the activity's WwwType extra and
 * posts it as JSON. The response callback fills BeanList and sets a new OrderStateAdapter, or
 * shows the empty text. The click listener reads BeanList by adapter position, so its order must
 * match the adapter's rows.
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

import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.order.OrderDeatils;
import com.calnevan.alliance.adapter.OrderStateAdapter;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.OrderStatu;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待收货订单列表
 */
public class StayReceive extends Fragment {
    OrderStateAdapter mOrderAdapter;
    Context context;
    String MemberCode = null;
    String Token = null;
    String OrderStatusCode = null;
    ListView mlistView;
    String wwwType;
    /**
     * Empty-state text, made visible when the reply holds no orders or the request fails; nothing
     * here hides it again.
     */
    TextView sizeNull;
    /**
     * Replaced with a new list on each successful parse; its indexes are the adapter positions,
     * and the click listener reads ComID from it by position.
     */
    List<OrderStatu> BeanList;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.odetails_list_frgment,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mlistView = (ListView) view.findViewById(R.id.lv_odetails);
        sizeNull = (TextView) view.findViewById(R.id.tv_null);
        wwwType = getActivity().getIntent().getStringExtra("WwwType");
        getData();
        getOnClick();

    }

    /**
     * Maps the tapped adapter position to a child index before reading the row view, since
     * getChildAt counts only rows on screen, starting at zero for the first visible one.
     */
    public void getOnClick(){
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int _position = position;
                // True once the list is scrolled so the last visible position reaches the child
                // count. Example: 10 orders, 6 rows shown for positions 4 to 9; tapping position 7
                // gives flg 9 - 7 = 2 and child index 6 - 1 - 2 = 3, the fourth visible row.
                // Unscrolled, rows 0 to 5 give last position 5, below 6 children, so the position
                // is used as is.
                if(mlistView.getLastVisiblePosition()>=mlistView.getChildCount()) {
                    // lastPos
                    int Poss = mlistView.getLastVisiblePosition();
                    // viewPos
                    int Pass = mlistView.getChildCount();
                    // bottomPos
                    int flg = Poss - position;
                    _position = Pass-1 - flg;
                }
                // The order number comes from the row's text rather than from BeanList, so it is
                // whatever the adapter wrote into tv_orderNum.
                TextView OrderNo = (TextView) mlistView.getChildAt(_position).findViewById(R.id.tv_orderNum);
                Intent intent = new Intent(getActivity(), OrderDeatils.class);
                // Forwards the same WwwType extra this screen was started with.
                intent.putExtra("WwwType", getActivity().getIntent().getStringExtra("WwwType"));
                intent.putExtra("OrderNo",OrderNo.getText().toString());
                // ComID is looked up by the adapter position, not by the child index computed
                // above.
                intent.putExtra("ComID",BeanList.get(position).getComID());
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Reads the member code and token saved in shared preferences; each call posts a fresh request
     * and rebuilds the list from the reply.
     */
    public void getData(){
        MemberCode = SharedPreferencesUtil.getString(getActivity(), "MemberCode");
        Token = SharedPreferencesUtil.getString(getActivity(), "token");
        // Status code the server filters on for this list.
        OrderStatusCode = "Send";
        OrderListRequest listRequest = new OrderListRequest();
        listRequest.setMemberCode(MemberCode);
        listRequest.setOrderStatusCode(OrderStatusCode);
        listRequest.setToken(Token);
        // Asks for page 1 with at most 10 orders; no later page is requested here.
        listRequest.setPageIndex(1);
        listRequest.setPageSize(10);
        // The order class is the hosting activity's WwwType extra, read again here rather than
        // taken from wwwType.
        listRequest.setOrderClassCode(getActivity().getIntent().getStringExtra("WwwType"));
        Gson gson = new Gson();
        // Gson uses the field names of OrderListRequest as the JSON keys.
        String json = gson.toJson(listRequest);
        HttpClient.postJson(NetWorkConstant.ORDRE_LIST, json, new HttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                String backlogJsonStr = content;
                // The reply is a JSON object wrapped as an escaped string. Example:
                // "{\"data\":[]}" loses every backslash to become "{"data":[]}", and the substring
                // then drops the outer quotes, leaving {"data":[]}.
                String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                try {
                    JSONObject jsonObject = new JSONObject(backlogJsonStr);
                    // A missing data or orderDet array throws JSONException; the catch only logs
                    // it, so neither the adapter nor the empty text changes.
                    JSONArray array = jsonObject.getJSONArray("data");
                    BeanList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        OrderStatu orderStatu = new OrderStatu();
                        String OrderNo = object.optString("OrderNo");
                        object.optString("OrderStatusCode");
                        String Count = object.optString("Count");
                        // optDouble yields NaN when Sum is absent or not numeric.
                        Double Sum = object.optDouble("Sum");
                        orderStatu.setPrice(Sum);
                        orderStatu.setOrderNo(OrderNo);
                        orderStatu.setCount(Count);
                        JSONArray jsonArray = object.getJSONArray("orderDet");
                        // Each detail entry overwrites ComPic and ComID, so the order keeps the
                        // values of its last entry; with no entries both stay unset.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject json = jsonArray.getJSONObject(j);
                            orderStatu.setComPic(json.optString("ComPic"));
                            orderStatu.setComID(json.optString("ComID"));
                        }
                        BeanList.add(orderStatu);
                    }
                    if (BeanList.size() > 0) {
                        OrderStateAdapter adapter = new OrderStateAdapter(getActivity(), BeanList, 3);
                        // A new adapter replaces any earlier one.
                        mlistView.setAdapter(adapter);
                    }else {
                        // An empty data array leaves the list as it was and only shows the empty
                        // text.
                        sizeNull.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                // A failed request shows the same empty text as an empty result.
                sizeNull.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Request body serialized by Gson in getData; because field names become JSON keys, renaming a
     * field, including the lowercase token, changes what the server receives.
     */
    class OrderListRequest {
        String MemberCode;
        int PageIndex;
        int PageSize;
        String token;
        String OrderStatusCode;

        public String getOrderClassCode() {
            return OrderClassCode;
        }

        public void setOrderClassCode(String orderClassCode) {
            OrderClassCode = orderClassCode;
        }

        String OrderClassCode;
        public String getOrderStatusCode() {
            return OrderStatusCode;
        }

        public void setOrderStatusCode(String orderStatusCode) {
            OrderStatusCode = orderStatusCode;
        }

        public int getPageIndex() {
            return PageIndex;
        }

        public void setPageIndex(int pageIndex) {
            PageIndex = pageIndex;
        }

        public int getPageSize() {
            return PageSize;
        }

        public void setPageSize(int pageSize) {
            PageSize = pageSize;
        }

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


    }
}
