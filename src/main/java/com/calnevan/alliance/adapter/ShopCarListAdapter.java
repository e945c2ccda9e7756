/*
 * Lists shopping cart entries, with one shopcar_layout row per ShopCarBean showing supplier code,
 * product name, price and quantity. The plus and minus views change the quantity stored on the
 * bean itself and then redraw the whole list, so getView shows the new number. Because the list is
 * kept by reference, those changes are also visible in the caller's list.
 */
package com.calnevan.alliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevan.alliance.R;
import com.calnevan.alliance.model.ShopCarBean;

import java.util.List;
import java.util.Map;

public class ShopCarListAdapter extends BaseAdapter {
    private static final String TAG = "ShopCarListAdapter";
    /**
     * Labels for the edit toggle, meaning edit and done.
     */
    public static final String EDITING = "编辑";
    public static final String FINISH_EDITING = "完成";

    List<List<Map<String, Object>>> childMapList_list;
    /**
     * 父：定义一个放置map的list
     */
    List<Map<String, Object>> parentMapList;

    /**
     * 适配器使用的context
     */
    Context context;
    /**
     * The caller's own list; dealAdd and dealReduce write quantity changes into its beans.
     */
    List<ShopCarBean> shopCarBeanList;

    public ShopCarListAdapter(Context content, List<ShopCarBean> mListBean) {
        this.context=content;
        this.shopCarBeanList=mListBean;
    }

    int totalCount = 0;
    double totalPrice = 0.00;

    @Override
    public int getCount() {
        return shopCarBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return shopCarBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A recycled row reuses the holder in its tag, while a new row inflates the layout and
        // looks up each view once.
        if (convertView != null) {
            mHolder = (ViewHolder) convertView.getTag();
        } else {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shopcar_layout, parent, false);

            mHolder.id_cb_select_parent = (CheckBox) convertView
                    .findViewById(R.id.id_cb_select_parent);
            mHolder.tv_title_parent = (TextView) convertView
                    .findViewById(R.id.tv_title_parent);
            mHolder.id_cb_select_child = (CheckBox) convertView
                    .findViewById(R.id.id_cb_select_child);
            mHolder.id_iv_logo = (ImageView) convertView
                    .findViewById(R.id.id_iv_logo);
            mHolder.tv_items_child = (TextView) convertView
                    .findViewById(R.id.tv_items_child);
            mHolder.tv_items_child_desc = (TextView) convertView
                    .findViewById(R.id.tv_items_child_desc);
            mHolder.id_tv_discount_price = (TextView) convertView
                    .findViewById(R.id.id_tv_discount_price);
            mHolder.id_tv_price = (TextView) convertView
                    .findViewById(R.id.id_tv_price);
            mHolder.id_tv_count = (TextView) convertView
                    .findViewById(R.id.id_tv_count);
            mHolder.id_iv_reduce = (TextView) convertView
                    .findViewById(R.id.id_iv_reduce);
            mHolder.id_tv_count_now = (TextView) convertView
                    .findViewById(R.id.id_tv_count_now);
            mHolder.id_iv_add = (TextView) convertView
                    .findViewById(R.id.id_iv_add);
            mHolder.id_tv_des_now = (TextView) convertView
                    .findViewById(R.id.id_tv_des_now);
            mHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(mHolder);
        }
        // The logo is always the launcher icon, and the same price string fills both the discount
        // price and the regular price views.
        final ShopCarBean shopCarBean = (ShopCarBean) getItem(position);
        mHolder.tv_title_parent.setText(shopCarBean.getSupplierCode());
        mHolder.id_iv_logo.setImageResource(R.drawable.ic_launcher);
        mHolder.tv_items_child.setText(shopCarBean.getProductName());
        mHolder.id_tv_count_now.setText(String.valueOf(shopCarBean.getCount()));
        mHolder.id_tv_discount_price.setText(shopCarBean.getPrice());
        mHolder.id_tv_price.setText(shopCarBean.getPrice());
        // The count is passed as the format argument of the good_count string resource, so that
        // pattern decides how the number reads.
        mHolder.id_tv_count.setText(String.format(context.getString(R.string.good_count), shopCarBean.getCount()));

        // Listeners are set again on every bind, so they refer to this row's bean and not to the
        // item the recycled view showed before.
        mHolder.id_iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealAdd(shopCarBean);
            }
        });

        mHolder.id_iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealReduce(shopCarBean);
            }
        });

        return convertView;
    }

    /**
     * Cached views of one row. Several fields, such as the edit label, the button image and the
     * two layouts, are not assigned in getView.
     */
    class ViewHolder {
        /**
         * 父：编辑、品牌图标、选择按钮
         */
        TextView id_tv_edit;
        CheckBox id_cb_select_parent;
        TextView tv_title_parent;
        /**
         * 子：商品图标
         */
        ImageView iv_btn;
        ImageView id_iv_logo;
        CheckBox id_cb_select_child;
        /**
         * 子：非编辑状态
         */
        LinearLayout id_ll_normal;
        TextView tv_items_child;

        /**
         * 子：进入编辑状态
         */
        LinearLayout id_ll_edtoring;
        TextView tv_items_child_desc;
        TextView id_tv_discount_price;
        TextView id_tv_price;
        TextView tv_price;
        TextView id_tv_count;
        /**
         * 子：减按钮
         */
        TextView id_iv_reduce;
        /**
         * 子：数字
         */
        TextView id_tv_count_now;
        /**
         * 子：加按钮
         */
        TextView id_iv_add;
        TextView id_tv_des_now;
    }

    /**
     * Adds one with no upper limit, e.g. 4 becomes 5, then redraws so the row shows the new count.
     */
    public void dealAdd(ShopCarBean shopCarBean) {
        int count = shopCarBean.getCount();
        shopCarBean.setCount(++count);
        ShopCarListAdapter.this.notifyDataSetChanged();
    }

    public void dealReduce(ShopCarBean shopCarBean) {

        int count = shopCarBean.getCount();
        // Exactly 1 is the floor: 3 becomes 2, while a count of 1 is left unchanged and nothing is
        // redrawn.
        if (count != 1) {
            shopCarBean.setCount(--count);
            ShopCarListAdapter.this.notifyDataSetChanged();

        }
    }
}
