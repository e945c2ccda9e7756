/*
 * Shows the signed-in member's orders in the "Paid" status as a list, and opens the order detail
 * screen when a row is tapped. Creating the view looks up the list and the empty-state text, posts
 * one request for the first page of ten orders, and then attaches the row click listener. The
 * response handler parses the orders into BeanList and builds the adapter. The click listener
 * later reads BeanList and the visible row views, so a tap finds data only after a successful
 * response. The stored member code and token, and the host activity's "WwwType" extra, feed both
 * the request and the detail intent.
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
import android.widget.Button;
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
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待发货
 */
public class StayDelivery extends Fragment{
    Context context;
    ListView mlistView;
    OrderStateAdapter mOrderAdapter;
    /**
     * Empty-state text, made visible when the response holds no orders or the request fails;
     * nothing here hides it again.
     */
    TextView sizeNull;
    String MemberCode=null;
    String Token=null;
    String  OrderStatusCode=null;
    /**
     * Parsed orders in response order; null until the first successful parse, and indexed by
     * absolute list position in the click listener.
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
     * Every lookup targets the freshly inflated view, so this runs from onCreateView before the
     * view is returned.
     */
    private void initView(View view){
        mlistView= (ListView) view.findViewById(R.id.lv_odetails);
        sizeNull= (TextView) view.findViewById(R.id.tv_null);
        for (int i = 0; i <mlistView.getChildCount() ; i++) {
            //再次购买
            final Button btn= (Button) mlistView.getChildAt(i).findViewById(R.id.btn_again);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast("确认收货");

                }
            });
        }
        getData();
        getOnClick();
    }

      /**
       * Reads the order number from the tapped row's on-screen view and the product id from
       * BeanList, then starts the order detail activity with both plus the order class.
       */
      public void getOnClick(){
          mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  //position会产生便宜,需要处理下
                  int fetch = position;
                  // getChildAt only knows the visible rows, so once the list is scrolled (first
                  // visible position above zero) the absolute position is shifted to a child
                  // index. Example: 6 children, last visible 14, tap on 12 gives 6 - 1 - (14 - 12)
                  // = 3, the fourth visible row.
                  if (mlistView.getLastVisiblePosition() >= mlistView.getChildCount()){
                      fetch = mlistView.getChildCount() - 1 - (mlistView.getLastVisiblePosition() - position);
                  }
                  //OrderDetails
                  TextView OrderNo= (TextView) mlistView.getChildAt(fetch).findViewById(R.id.tv_orderNum);
                  Intent mIntent=new Intent(getActivity(),OrderDeatils.class);
                  mIntent.putExtra("OrderNo",OrderNo.getText().toString());
                  mIntent.putExtra("ComID",BeanList.get(position).getComID());
                  // Forwards the host activity's "WwwType" extra unchanged, null if the host set
                  // none.
                  mIntent.putExtra("WwwType",getActivity().getIntent().getStringExtra("WwwType"));
                  getActivity().startActivity(mIntent);
              }
          });
      }
    /**
     * Builds the list request from the values saved in shared preferences and posts it; the
     * handler either sets a new adapter or shows the empty-state text.
     */
    public void getData(){
        MemberCode= SharedPreferencesUtil.getString(getActivity(), "MemberCode");
        Token= SharedPreferencesUtil.getString(getActivity(),"token");
        OrderStatusCode="Paid";
        OrderListRequest listRequest=new OrderListRequest();
        listRequest.setMemberCode(MemberCode);
        listRequest.setOrderStatusCode(OrderStatusCode);
        listRequest.setToken(Token);
        // Only page 1 with ten rows is requested, so orders past the tenth are not loaded here.
        listRequest.setPageIndex(1);
        listRequest.setPageSize(10);
        // Gson leaves out null fields by default, so without the extra the request carries no
        // OrderClassCode key.
        listRequest.setOrderClassCode(getActivity().getIntent().getStringExtra("WwwType"));
        Gson gson=new Gson();
        // Gson takes the JSON keys from OrderListRequest's field names, so renaming a field changes
        // the request.
        String json= gson.toJson(listRequest);/*把一个对象转化成json字符串*/
        HttpClient.postJson(NetWorkConstant.ORDRE_LIST, json, new HttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                String backlogJsonStr = content;
                // The body arrives as a JSON object wrapped in a quoted string with escaped
                // quotes. Removing every backslash and then the first and last character leaves
                // the bare object, e.g. "{\"data\":[]}" becomes {"data":[]}.
                String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                try {
                    JSONObject jsonObject=new JSONObject(backlogJsonStr);
                    // A missing "data" array throws JSONException, so the catch below runs and
                    // neither an adapter nor the empty-state text is set.
                    JSONArray jsonArray=jsonObject.getJSONArray("data");

                    // A fresh list per response, so a repeated call replaces the orders rather
                    // than appending.
                    BeanList=new ArrayList<OrderStatu>();
                    for (int i = 0; i <jsonArray.length() ; i++) {
                        JSONObject jb= jsonArray.getJSONObject(i);
                        OrderStatu bean=new OrderStatu();

                        String OrderNo=jb.optString("OrderNo");
                        String OrderStatusCode=jb.optString("OrderStatusCode");
                        String Count=jb.optString("Count");
                        // optDouble yields NaN when "Sum" is absent or not numeric.
                        Double Sum=jb.optDouble("Sum");
                        bean.setPrice(Sum);
                        bean.setOrderNo(OrderNo);
                        bean.setCount(Count);
                        bean.setOrderStatusCode(OrderStatusCode);
                        // Every order must carry "orderDet"; one order without it aborts the whole
                        // parse through the catch.
                        JSONArray jArray=jb.getJSONArray("orderDet");

                        // Each line item overwrites the picture and product id, so the bean keeps
                        // the last item's values, and an empty array leaves them unset.
                        for (int j = 0; j <jArray.length() ; j++) {
                            JSONObject jsonImg= jArray.getJSONObject(j);
                            String ComPic=jsonImg.optString("ComPic");
                            String ComID=jsonImg.optString("ComID");
                            bean.setComPic(ComPic);
                            bean.setComID(ComID);
                        }
                        BeanList.add(bean);
                    }
                    if (BeanList.size()>0){
                        OrderStateAdapter adapter=new OrderStateAdapter(getActivity(),BeanList,2);
                        mlistView.setAdapter(adapter);
                    }else {
                        sizeNull.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed; the list keeps whatever adapter it already
                    // had.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                // A network failure shows the same empty-state text as an empty result.
                sizeNull.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Request body; Gson writes each field under its declared name, so the lowercase token key
     * sits beside the capitalized ones.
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
