/*
 * Shows the member's orders in the "WaitPay" status, first page of ten only, and opens the order
 * detail screen when a row is tapped. initView posts the request and then attaches the click
 * listener. The response handler builds BeanList and the adapter, and the listener reads that list
 * by position together with the visible row views. The member code and token come from shared
 * preferences, and the order class comes from the host activity's "WwwType" extra.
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
 * 待支付
 */
public class StayPay extends Fragment{
    Context context;
    ListView mlistView;
    OrderStateAdapter mOrderAdapter;
    /**
     * Made visible when the response has no orders or the request fails.
     */
    TextView sizeNull;
    String MemberCode=null;
    String Token=null;
    String  OrderStatusCode=null;
    /**
     * Null until a response is parsed; rebuilt on each response and read by position when a row is
     * tapped.
     */
    List<OrderStatu> BeanList;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.odetails_list_frgment,container,false);
        initView(view);
        return view;
    }

    /**
     * Runs during onCreateView, before the view is returned, so the lookups target the inflated
     * layout.
     */
    private void initView(View view){
        mlistView= (ListView) view.findViewById(R.id.lv_odetails);
        sizeNull= (TextView) view.findViewById(R.id.tv_null);
        getData();
        getOnClick();
    }

    public void getOnClick(){
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //position会产生便宜,需要处理下
                int fetch = position;
                // When the first visible position is above zero, the position is turned into an
                // index among the visible children. Example: 5 children, last visible 9, tap on 7
                // gives 5 - 1 - (9 - 7) = 2.
                if (mlistView.getLastVisiblePosition() >= mlistView.getChildCount()){
                    fetch = mlistView.getChildCount() - 1 - (mlistView.getLastVisiblePosition() - position);
                }

                //OrderDetails
                TextView OrderNo= (TextView) mlistView.getChildAt(fetch).findViewById(R.id.tv_orderNum);
                Intent mIntent=new Intent(getActivity(),OrderDeatils.class);
                // Passes the host's extra unchanged, null if absent.
                mIntent.putExtra("WwwType",getActivity().getIntent().getStringExtra("WwwType"));
                mIntent.putExtra("OrderNo",OrderNo.getText().toString());
                mIntent.putExtra("ComID",BeanList.get(position).getComID());
                getActivity().startActivity(mIntent);
            }
        });
    }
    /**
     * Posts one request for the first page and lets the handler either set the adapter or show the
     * empty-state text.
     */
    public void getData(){
        MemberCode= SharedPreferencesUtil.getString(getActivity(), "MemberCode");
        Token= SharedPreferencesUtil.getString(getActivity(),"token");
        OrderStatusCode="WaitPay";
        OrderListRequest listRequest=new OrderListRequest();
        listRequest.setMemberCode(MemberCode);
        listRequest.setOrderStatusCode(OrderStatusCode);
        listRequest.setToken(Token);
        // Page 1 of size ten, so at most ten orders are ever listed here.
        listRequest.setPageIndex(1);
        listRequest.setPageSize(10);
        // With no extra the value is null and Gson leaves the key out.
        listRequest.setOrderClassCode(getActivity().getIntent().getStringExtra("WwwType"));
        Gson gson=new Gson();
        // The field names of OrderListRequest become the JSON keys.
        String json= gson.toJson(listRequest);/*把一个对象转化成json字符串*/
        HttpClient.postJson(NetWorkConstant.ORDRE_LIST, json, new HttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                String backlogJsonStr = content;
                // The body is a JSON object wrapped in a quoted, escaped string; dropping every
                // backslash and then the outer two characters leaves the object itself.
                String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                try {
                    JSONObject jsonObject=new JSONObject(backlogJsonStr);
                    // A missing "data" array jumps to the catch, leaving the list and the
                    // empty-state text unchanged.
                    JSONArray jsonArray=jsonObject.getJSONArray("data");
                   // A new list per response, so results are replaced rather than appended.
                   BeanList=new ArrayList<OrderStatu>();
                    for (int i = 0; i <jsonArray.length() ; i++) {
                        JSONObject jb= jsonArray.getJSONObject(i);
                        OrderStatu bean=new OrderStatu();
                        String OrderNo=jb.optString("OrderNo");
                        String OrderStatusCode=jb.optString("OrderStatusCode");
                        String Count=jb.optString("Count");
                        // NaN when "Sum" is missing or not a number.
                        Double Sum=jb.optDouble("Sum");
                        bean.setPrice(Sum);
                        bean.setOrderNo(OrderNo);
                        bean.setCount(Count);
                        // An order without "orderDet" aborts the whole parse.
                        JSONArray jArray=jb.getJSONArray("orderDet");

                        // The last line item wins: its picture and product id overwrite any
                        // earlier ones, and an empty array leaves both unset.
                        for (int j = 0; j <jArray.length() ; j++) {
                            JSONObject jsonImg= jArray.getJSONObject(j);
                            String ComPic=jsonImg.optString("ComPic");
                            String ComID=jsonImg.optString("ComID");
                            bean.setComPic(ComPic);
                            bean.setComID(ComID);
                        }
                        BeanList.add(bean);
                    }
                    // The adapter is only replaced when there is at least one order; otherwise the
                    // previous rows stay and the empty-state text appears.
                    if (BeanList.size()>0){
                        OrderStateAdapter adapter=new OrderStateAdapter(getActivity(),BeanList,1);
                        mlistView.setAdapter(adapter);
                    }else {
                        sizeNull.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // Only logged; nothing on screen changes.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                // A failed request shows the same text as an empty result.
                sizeNull.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Request body; Gson turns each declared field into a key of the same name.
     */
    class OrderListRequest{
        String token;
        String MemberCode;
        int PageIndex;
        int PageSize;
        String OrderStatusCode;
        String OrderClassCode;

        public String getOrderClassCode() {
            return OrderClassCode;
        }

        public void setOrderClassCode(String orderClassCode) {
            OrderClassCode = orderClassCode;
        }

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
