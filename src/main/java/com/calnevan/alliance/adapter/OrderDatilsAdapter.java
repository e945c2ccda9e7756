/*
 * Binds OrderDatilsBean items to order-detail rows showing goods name, store name, quantity, price
 * and store image. The WwwType extra, read from the host Activity in the constructor, chooses the
 * price label. Only the first row shows the shop header view.
 */
package com.calnevan.alliance.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnevan.alliance.R;
import com.calnevan.alliance.model.OrderDatilsBean;

import java.util.List;
import java.util.Locale;

public class OrderDatilsAdapter extends BaseAdapter {

    List<OrderDatilsBean> mDatilsBean;
    /**
     * The context must be an Activity with an intent, since both are dereferenced here to read
     * WwwType.
     */
    public OrderDatilsAdapter(Context context, List<OrderDatilsBean> mListOrder) {
        this.mDatilsBean = mListOrder;
        this.context = context;
        Activity activity = (Activity) context;
        wwwType = activity.getIntent().getStringExtra("WwwType");
    }

    @Override
    public int getCount() {
        // Both branches yield size(), so an empty list gives 0 rows.
        return mDatilsBean.size() == 0? 0:mDatilsBean.size();
    }

    Context context;

    @Override
    public Object getItem(int position) {
        return mDatilsBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private ViewHolder mHolder;
    private String  wwwType;

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            mHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.order_datils_layout, parent, false);
            mHolder.goodsName = (TextView) view.findViewById(R.id.tv_goodsName);
            mHolder.storeName = (TextView) view.findViewById(R.id.tv_storeName);
            mHolder.orderImg = (ImageView) view.findViewById(R.id.id_iv_logo);
            mHolder.goodsNum = (TextView) view.findViewById(R.id.id_tv_count);
            mHolder.orderPrice = (TextView) view.findViewById(R.id.id_tv_discount_price);
            mHolder.priceTitle = (TextView) view.findViewById(R.id.price_title);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        final OrderDatilsBean mDatilsBean = (OrderDatilsBean) getItem(position);

        // The shop header is shown only at position 0 and hidden explicitly elsewhere, because
        // recycled rows keep their earlier visibility.
        if(position == 0){
            view.findViewById(R.id.cart_goto_shop).setVisibility(View.VISIBLE);
        }else{
            view.findViewById(R.id.cart_goto_shop).setVisibility(View.GONE);
        }
        // "ev" labels the amount as points, "jm" as a plain price, and any other type, including
        // null, as a direct-supply price.
        if ("ev".equals(wwwType)) {
            mHolder.priceTitle.setText("积分：");
        }else if("jm".equals(wwwType)){
            mHolder.priceTitle.setText("价格：");
        }else {
            mHolder.priceTitle.setText("直供价格：");
        }

        mHolder.goodsNum.setText("X" + mDatilsBean.getGoodsNum());
        mHolder.goodsName.setText(mDatilsBean.getGoodsName());
        mHolder.storeName.setText(mDatilsBean.getStoreName());
        // Converted to Double and shown with two decimals in the device locale, e.g. 8 becomes
        // "8.00".
        Double aDouble = Double.valueOf( mDatilsBean.getGoodsPrice());
        String price = String.format(Locale.getDefault(), "%.2f",aDouble);
        mHolder.orderPrice.setText(price);



        String url = mDatilsBean.getStoreImg();
        // A null store image falls back to a fixed thumbnail; load errors show default_image.
        if (url == null) {
            url = "http://supply.example/Upload/Thumbnail/120-120/f57c757e-5718-4ab1-9c55-1c2aff77964b.jpg";
        }
        Glide.with(context).load(url).error(R.drawable.default_image).into(mHolder.orderImg);
        return view;
    }

    /**
     * Row views cached in the tag so recycled rows skip the lookups.
     */
    public class ViewHolder {
        TextView goodsName, storeName, goodsNum, orderPrice,priceTitle;
        ImageView orderImg;
    }
}
