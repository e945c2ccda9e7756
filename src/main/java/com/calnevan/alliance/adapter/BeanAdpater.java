/*
 * Lists a product's price options, one row each, as the text "option1 option2  ￥price" with the
 * price shown to two decimals. The row whose position equals mCurrentTabIndex is shown as
 * selected. setBean replaces the list as a whole, and callers change mCurrentTabIndex and then
 * refresh the list.
 */
package com.calnevan.alliance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnevan.alliance.R;
import com.calnevan.alliance.model.ProductPriceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The option rows of a product (option 1, option 2 and price); the row at mCurrentTabIndex is
 * marked as chosen.
 */
public class BeanAdpater extends BaseAdapter {
    /**
     * The value -1 matches no position, so no row is marked until a caller sets an index.
     */
    public int mCurrentTabIndex = -1;
    private List<ProductPriceBean> mBean = new ArrayList<>();

    public List<ProductPriceBean> getBean() {
        return mBean;
    }

    public void setBean(List<ProductPriceBean> bean) {
        mBean = bean;
    }

    @Override
    public int getCount() {
        return mBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bean, parent, false);
        }
        ProductPriceBean bean = mBean.get(position);
        TextView tvOption = (TextView) convertView.findViewById(R.id.tv_bean_option);
        // For example, options "Red" and "L" with price 12.5 give "Red L  ￥12.50".
        // Locale.getDefault() sets the decimal sign.
        tvOption.setText(bean.getOption1() + " " + bean.getOption2() + "  ￥" + String.format(Locale.getDefault(), "%.2f", bean.getPrice()));
        // This is set on every bind because rows are recycled; without it, a reused row would keep
        // an old selection mark.
        tvOption.setSelected(position == mCurrentTabIndex);
        return convertView;
    }
}
