/*
 * Fills a list of orders whose rows all share one status, chosen by the stateTab value given at
 * construction, and wires each row's buttons to the next step for that status: paying, tracking
 * shipment, confirming receipt, reviewing or buying again. getView binds order number, count,
 * price and thumbnail, then sets the status text and click handlers for the tab. Clicks either
 * start another activity directly or go through httpGetGoodDetail, which fetches product details
 * and then opens the product page or the review screen, or through OrderConfirm, which shows a
 * dialog and posts the receipt confirmation. The mall type read from the host activity's intent is
 * kept in wwwType and forwarded to the screens started here.
 */
package com.calnevan.alliance.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.LogisticsActivity;
import com.calnevan.alliance.activity.ev.EvOrderPayActivity;
import com.calnevan.alliance.activity.goods.GoodsDetailActivity;
import com.calnevan.alliance.activity.mine.ProductCommentActivity;
import com.calnevan.alliance.activity.order.OrderPay;
import com.calnevan.alliance.activity.order.ShopOrder;
import com.calnevan.alliance.activity.pokemon.PokeMonOrderPayActivity;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.GoodsCategoryBean;
import com.calnevan.alliance.model.OrderStatu;
import com.calnevan.alliance.model.Response;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStateAdapter extends BaseAdapter {
    Context context;
    private List<OrderStatu> mListOrder;
    /**
     * Holder of the row being bound; it is reassigned on every getView call, so it only refers to
     * the current row during that call.
     */
    private ViewHolder mHolder;
    /**
     * 1 means awaiting payment, 2 awaiting shipment, 3 awaiting receipt and 4 received; getView
     * sets no status text or buttons for any other value.
     */
    int stateTab;
    /**
     * Mall type from the host intent's WwwType extra; OrderConfirm may overwrite it with www after
     * a confirmed receipt.
     */
    private String wwwType;
    /**
     * orderNo and comID are written only by the go review button, just before httpGetGoodDetail
     * runs, and are read back in its review branch, so they describe the last row whose review
     * button was tapped.
     */
    private String orderNo;
    private String comID;

    private OnOrderStateClicListener onOrderStateClicListener;

    /**
     * 给外层添加监听
     *
     * @param onOrderStateClicListener
     */
    public void setonOrderStateClicListener(OnOrderStateClicListener onOrderStateClicListener) {
        this.onOrderStateClicListener = onOrderStateClicListener;
    }

    public static interface OnOrderStateClicListener {
        public void OnDeleteOrAddClick(int type, int num, OrderStatu mOrderState);
    }

    /**
     * The context must be an Activity, because it is cast to read the WwwType extra and a plain
     * Context would throw ClassCastException. The list is kept by reference, so callers change it
     * and then call notifyDataSetChanged.
     */
    public OrderStateAdapter(Context context, List<OrderStatu> mListOrder, int stateTab) {
        this.mListOrder = mListOrder;
        this.context = context;
        this.stateTab = stateTab;
        wwwType = ((Activity) context).getIntent().getStringExtra("WwwType");
    }

    @Override
    public int getCount() {
        return mListOrder.size();
    }

    @Override
    public Object getItem(int position) {
        return mListOrder.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated and has its views looked up; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.details_item, parent, false);
            mHolder.btn_Again = (Button) convertView.findViewById(R.id.btn_again);
            mHolder.btn_Logistics = (Button) convertView.findViewById(R.id.btn_logistics);

            mHolder.orderNum = (TextView) convertView.findViewById(R.id.tv_orderNum);
            mHolder.orderState = (TextView) convertView.findViewById(R.id.tv_orderState);
            mHolder.goodsNum = (TextView) convertView.findViewById(R.id.tv_itemsNum);
            mHolder.orderPrice = (TextView) convertView.findViewById(R.id.tv_Allprice);

            mHolder.orderImg = (ImageView) convertView.findViewById(R.id.iv_img1);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }


        final OrderStatu order = (OrderStatu) getItem(position);
        mHolder.orderNum.setText(order.getOrderNo());
        mHolder.goodsNum.setText(order.getCount());
        // Two decimals in the device locale, e.g. 12.5 becomes 12.50, or 12,50 in a locale that
        // uses a decimal comma.
        String price = String.format(Locale.getDefault(), "%.2f", order.getPrice());
        mHolder.orderPrice.setText(price);

        String url = order.getComPic();
        // Orders without a picture fall back to a fixed thumbnail address; if loading fails, Glide
        // shows the no_orderpic drawable instead.
        if (url == null) {
            url = "http://images.example/Upload/Thumbnail/120-120/f57c757e-5718-4ab1-9c55-1c2aff77964b.jpg";
        }

        Glide.with(context).load(url).error(R.drawable.no_orderpic).into(mHolder.orderImg);

        // Awaiting payment: the logistics button is hidden and the main button is labelled go to
        // pay.
        if (stateTab == 1) {
            mHolder.orderState.setText("等待付款");
            mHolder.btn_Logistics.setVisibility(View.GONE);
            mHolder.btn_Again.setText("去支付");

            mHolder.btn_Again.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putDouble("totalPrice", order.getPrice());
                    bundle.putString("OrderNo", order.getOrderNo());
                    Intent intent = new Intent();

                    // The mall type is read again from the host intent: jm opens
                    // PokeMonOrderPayActivity, ev opens EvOrderPayActivity, and anything else,
                    // including null, opens OrderPay. Each of them gets the total price, the order
                    // number and the mall type.
                    if ("jm".equals(((Activity) context).getIntent().getStringExtra("WwwType"))) {
                        intent.setClass(context, PokeMonOrderPayActivity.class);
                    } else if ("ev".equals(((Activity) context).getIntent().getStringExtra("WwwType"))) {
                        intent.setClass(context, EvOrderPayActivity.class);
                    } else
                        intent.setClass(context, OrderPay.class);

                    intent.putExtras(bundle);
                    intent.putExtra("WwwType", ((Activity) context).getIntent().getStringExtra("WwwType"));
                    context.startActivity(intent);

                }
            });

        } else if (stateTab == 2) {
            // Awaiting shipment: the main button is relabelled view logistics and opens
            // LogisticsActivity with the order number, product ID and mall type.
            mHolder.orderState.setText("等待发货");
            mHolder.btn_Logistics.setVisibility(View.GONE);
            mHolder.btn_Again.setText("查看物流");

            mHolder.btn_Again.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //加载物流信息
                    Intent intent = new Intent(context, LogisticsActivity.class);
                    intent.putExtra("WwwType",wwwType);
                    intent.putExtra("OrderNo", order.getOrderNo());
                    intent.putExtra("ComID", order.getComID());
                    context.startActivity(intent);

                }
            });
        } else if (stateTab == 3) {
            // Awaiting receipt: the logistics button opens tracking, and the main button, confirm
            // receipt, opens the confirmation dialog for this order.
            mHolder.orderState.setText("等待收货");
            mHolder.btn_Logistics.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //加载物流信息
                    Intent intent = new Intent(context, LogisticsActivity.class);
                    intent.putExtra("OrderNo", order.getOrderNo());
                    intent.putExtra("WwwType",wwwType);
                    intent.putExtra("ComID",order.getComID());
                    context.startActivity(intent);

                }
            });

            mHolder.btn_Again.setText("确认收货");
            mHolder.btn_Again.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    OrderConfirm(order.getOrderNo());

                }
            });
        } else if (stateTab == 4) {
            mHolder.orderState.setText("已收货");
            // Received: only a service score equal to the string 0 counts as not yet reviewed and
            // shows a go review button; any other value, including null, hides it.
            if ("0".equals(order.getC003_ServiceScore())) {
                mHolder.btn_Logistics.setVisibility(View.VISIBLE);
                mHolder.btn_Logistics.setText("去评价");
                mHolder.btn_Logistics.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These are saved into fields because the request callback builds the
                        // review intent from them, not from this row.
                        orderNo = order.getOrderNo();
                        comID = order.getComID();
                        httpGetGoodDetail(order.getComID(),wwwType,"comment");
                    }
                });
            } else {
                mHolder.btn_Logistics.setVisibility(View.GONE);

            }
            mHolder.btn_Again.setText("再次购买");
            mHolder.btn_Again.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Buy again opens the product page from freshly fetched product data rather
                    // than from the order record.
                    httpGetGoodDetail(order.getComID(),wwwType,"buyAgain");
                }
            });

        }


        return convertView;
    }

    /**
     * Requests details for one product ID with picture size 800 and the given mall type, then acts
     * on the reply according to action. buyAgain opens the product page; any other value opens the
     * review screen for the saved orderNo and comID. A reply whose status is the string 0 only
     * shows its message.
     */
    private void httpGetGoodDetail(String  id,final String mallType,final String action) {
        Map<String, String> productDetailMap = new HashMap<>();
        productDetailMap.put("comid", id);
        productDetailMap.put("picsize", "800");
        productDetailMap.put("mallType",mallType);

        HttpClient.get(NetWorkConstant.PRODUCT_DETAIL, productDetailMap, new HttpResponseHandler() {
            @Override
            protected void handleSuccessMessage(int statusCode, Headers headers, String responseBody) {
                // The body arrives as a quoted JSON string with escaped quotes. For example, the
                // body "{\"k\":1}" loses its backslashes to become "{"k":1}", and dropping the
                // first and last character leaves {"k":1}. This needs at least two characters, and
                // any backslash inside values is removed as well.
                String  s = responseBody.replace("\\","");
                Response  result = JSON.parseObject(s.substring(1,s.length()-1),Response.class);
                if ("0".equals(result.getStatus())) {
                    ToastUtil.showToast(result.getMsg());
                } else {
                    if ("buyAgain".equals(action)){
                        String  goods  = result.getData();
                       // data holds a JSON array, and one GoodsDetailActivity is started per
                       // element, so a reply with three items starts three pages one after
                       // another; a null or empty array starts nothing.
                       List<GoodsCategoryBean> goodsBeans = JSON.parseArray(goods,GoodsCategoryBean.class);
                        if (goodsBeans != null && goodsBeans.size()>0 ){
                            for (GoodsCategoryBean goodsBean : goodsBeans) {
                                Bundle bundle = new Bundle();
                                bundle.putString("goodsImg", goodsBean.getImageUrl());
                                bundle.putString("goodsNmae", goodsBean.getTitle());
                                bundle.putString("Saler", goodsBean.getSupplierCode());
                                bundle.putString("shopId", goodsBean.getShopID());
                                bundle.putDouble("totalPrice", goodsBean.getPrice());
                                bundle.putInt("cominId", goodsBean.getID());

                                Intent intent = new Intent(context, GoodsDetailActivity.class);
                                intent.putExtra("ID", "" + goodsBean.getID());
                                intent.putExtra("mallType", goodsBean.getMallTypeCode());
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        }

                    } else {
                        // Built from the fields set by the go review button, not from anything in
                        // the reply; the NEW_TASK flag is added to the intent.
                        Intent intent = new Intent(context, ProductCommentActivity.class);
                        intent.putExtra("OrderNo", orderNo);
                        intent.putExtra("ComID", comID);
                        intent.putExtra("mallType", wwwType);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                }

            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });

    }

    /**
     * Shows a confirm-receipt dialog for one order. Cancel closes it with a cancel toast. Confirm
     * posts the order number with the stored token and member code as JSON and closes the dialog
     * without waiting for the reply. A reply whose data reads receipt confirmed successfully then
     * opens the order list.
     */
    private void OrderConfirm(final String OrderNo) {

        final Dialog lDialog = new Dialog(context, R.style.Translucent_NoTitle);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.dialog_orderconfirm);

        lDialog.findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lDialog.dismiss();
                Toast.makeText(context, "取消", Toast.LENGTH_SHORT).show();
            }
        });

        lDialog.findViewById(R.id.confirm_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Token and member code come from shared preferences, and the JSON body sent is an
                // object with the keys OrderNo, Token and MemberCode.
                String Token = SharedPreferencesUtil.getString(context, "token");
                String MemberCode = SharedPreferencesUtil.getString(context, "MemberCode");
                Map<String, String> map = new HashMap<>();
                map.put("OrderNo", OrderNo);
                map.put("Token", Token);
                map.put("MemberCode", MemberCode);
                Gson gson = new Gson();
                String json = gson.toJson(map);
                HttpClient.postJson(NetWorkConstant.OrderConfirm, json, new HttpResponseHandler() {
                    @Override
                    public void handleSuccessMessage(int statusCode, Headers headers, String content) {
                        super.onSuccess(statusCode, headers, content);
                        String backlogJsonStr = content;
                        // This uses the same unwrapping as httpGetGoodDetail: remove every
                        // backslash, then the surrounding quote characters.
                        String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                        backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                        try {
                            JSONObject jsonObject = new JSONObject(backlogJsonStr);
                            // Success is recognised only by this exact text in data. A missing
                            // data key throws JSONException, which is caught and printed, so no
                            // toast appears.
                            if (jsonObject.getString("data").equals("确认收货成功")) {
                                ToastUtil.showToast("确认收货成功");
                                Intent intent = new Intent(context, ShopOrder.class);
                                if("zg".equals(wwwType)||"".equals(wwwType)){
                                    wwwType = "www";
                                }
                                intent.putExtra("WwwType", wwwType);
                                context.startActivity(intent);
                            } else {
                                ToastUtil.showToast("确认收货失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The dialog closes as soon as the request is sent, before any reply arrives.
                lDialog.dismiss();
            }
        });
        lDialog.show();

    }


    /**
     * Caches the row views in the row's tag, so findViewById runs once per inflated row.
     */
    public class ViewHolder {
        TextView orderNum;
        ImageView orderImg;
        TextView orderState;
        TextView goodsNum;
        TextView orderPrice;
        Button btn_Again;
        Button btn_Logistics;
    }
}
