/*
 * Lists the member's orders in the "Success" status whose service score is still "0", fetching
 * pages of ten one after another, and opens the order detail screen on tap. initView resets page
 * to 1 and calls getData. Each successful response appends the matching orders to BeanList; while
 * a page comes back full, it increments page and calls getData again, so the adapter is set only
 * after the last page. The click listener maps the tapped position to a visible row for the order
 * number and reads the product id from BeanList. The credentials and the host's "WwwType" extra
 * are read again for every page.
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

//待评价
public class StayEvaluation extends Fragment{
    Context context;
    ListView mlistView;
    OrderStateAdapter mOrderAdapter;
    /**
     * Empty-state text, shown when no unscored order was found or any page request fails.
     */
    TextView sizeNull;
    String ComID;
    String MemberCode=null;
    String Token=null;
    String  OrderStatusCode=null;
    OrderStatu orderStatu=null;
    /**
     * Created when page 1 arrives and appended to by later pages, so it spans every page fetched
     * in one run; indexed by absolute position in the click listener.
     */
    List<OrderStatu> BeanList;
    /**
     * Page index sent as PageIndex, starting at 1; shared by the chained getData calls.
     */
    int page;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.odetails_list_frgment,container,false);
        initView(view);
        return view;
    }

    private void initView(View view){
        mlistView= (ListView) view.findViewById(R.id.lv_odetails);
        sizeNull= (TextView) view.findViewById(R.id.tv_null);
        // Reset before the first request so that page 1 starts a new list whenever the view is
        // created again.
        page=1;
        getData();
        getOnClick();
    }

    /**
     * Opens the detail activity for the tapped row, passing the order number read from the row
     * view and the product id from BeanList.
     */
    public void getOnClick(){
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //position会产生便宜,需要处理下
                int fetch = position;
                // Children exist only for visible rows, so after scrolling the absolute position
                // is turned into a child index. Example: 8 children, last visible 20, tap on 17
                // gives 8 - 1 - (20 - 17) = 4.
                if (mlistView.getLastVisiblePosition() >= mlistView.getChildCount()){
                    fetch = mlistView.getChildCount() - 1 - (mlistView.getLastVisiblePosition() - position);
                }
                orderStatu=new OrderStatu();
                TextView OrderNo= (TextView) mlistView.getChildAt(fetch).findViewById(R.id.tv_orderNum);
                Intent intent=new Intent(getActivity(),OrderDeatils.class);
                intent.putExtra("WwwType",getActivity().getIntent().getStringExtra("WwwType"));
                intent.putExtra("OrderNo",OrderNo.getText().toString());
                intent.putExtra("ComID",BeanList.get(position).getComID());
                getActivity().startActivity(intent);

            }
        });
    }
    /**
     * Runs once per page; each call reads the credentials again and posts a request for the
     * current value of page.
     */
    public void getData(){
        MemberCode= SharedPreferencesUtil.getString(getActivity(), "MemberCode");
        Token= SharedPreferencesUtil.getString(getActivity(),"token");
        // The server filter for this tab. The rows are then narrowed to unscored orders below, and
        // the pages of 10 are requested one after another until a page comes back short.
        OrderStatusCode="Success";
        OrderListRequest listRequest=new OrderListRequest();
        listRequest.setMemberCode(MemberCode);
        listRequest.setOrderStatusCode(OrderStatusCode);
        listRequest.setToken(Token);
        // Reads the shared field, so the call made from the handler asks for the next page.
        listRequest.setPageIndex(page);
        listRequest.setPageSize(10);
        // Gson omits a null field, so a missing extra drops the OrderClassCode key.
        listRequest.setOrderClassCode(getActivity().getIntent().getStringExtra("WwwType"));
        Gson gson=new Gson();
        // The JSON keys come from OrderListRequest's field names, so renaming a field changes the
        // request.
        String json= gson.toJson(listRequest);/*把一个对象转化成json字符串*/
        HttpClient.postJson(NetWorkConstant.ORDRE_LIST, json, new HttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                String backlogJsonStr = content;
                // Strips the escaped-string wrapping: every backslash goes, then the surrounding
                // quote characters are cut off, leaving a plain JSON object.
                String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                try {
                    JSONObject jsonObject=new JSONObject(backlogJsonStr);
                    // A missing "data" array throws, which ends the paging chain without showing
                    // anything.
                    JSONArray jsonArray=jsonObject.getJSONArray("data");

                    // Only the first page starts a new list; later pages add to the one already
                    // built.
                    if (page==1) {
                        BeanList=new ArrayList<OrderStatu>();
                    }
                    for (int i = 0; i <jsonArray.length() ; i++) {
                        JSONObject jb= jsonArray.getJSONObject(i);
                        OrderStatu bean=new OrderStatu();
                        String C003_ServiceScore=jb.optString("C003_ServiceScore");
                        // Keeps only orders whose score text is exactly "0"; optString gives ""
                        // for an absent field, so such orders are skipped as well.
                        if (C003_ServiceScore.equals("0")){
                            String OrderNo=jb.optString("OrderNo");
                            String OrderStatusCode=jb.optString("OrderStatusCode");
                            String Count=jb.optString("Count");
                            // optDouble gives NaN when "Sum" is missing or not numeric.
                            Double Sum=jb.optDouble("Sum");
                            bean.setPrice(Sum);
                            bean.setC003_ServiceScore(C003_ServiceScore);
                            bean.setOrderNo(OrderNo);
                            bean.setCount(Count);
                            // Required for every kept order; its absence aborts this page through
                            // the catch.
                            JSONArray jArray=jb.getJSONArray("orderDet");

                            // Later line items overwrite earlier ones, so the bean holds the last
                            // item's picture and product id.
                            for (int j = 0; j <jArray.length() ; j++) {
                                JSONObject jsonImg= jArray.getJSONObject(j);
                                String ComPic=jsonImg.optString("ComPic");
                                String ComID=jsonImg.optString("ComID");
                                bean.setComPic(ComPic);
                                bean.setComID(ComID);
                            }
                            BeanList.add(bean);
                        }
                    }
                    // A full page may be followed by more finished orders, unscored ones among them.
                    if (jsonArray.length()==10){
                        page++;
                        // The next call's handler finishes the work, so this one returns without
                        // touching the view.
                        getData();
                        return;
                    }
                    // If every finished order is already scored, the list is empty and the
                    // message shows.
                    if (BeanList.size()>0){
                        OrderStateAdapter adapter=new OrderStateAdapter(getActivity(),BeanList,4);
                        mlistView.setAdapter(adapter);
                    }else {
                        sizeNull.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A parse error on any page stops the chain, and orders gathered from earlier
                    // pages are not shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                // A failed page also ends the chain and shows the empty-state text, even if
                // earlier pages found orders.
                sizeNull.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Request body serialized by Gson field by field under the declared names, including the
     * lowercase token key.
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
