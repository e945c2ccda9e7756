/*
 * Shows points goods as rows with name and price text, inflating item_integral or a layout chosen
 * by the caller. Whichever layout is used must contain txt_title_integtal and txt_integral, or
 * binding throws. The image view is looked up, but no image is set here.
 */
package com.calnevan.alliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevan.alliance.R;
import com.calnevan.alliance.model.IntegralBean;

import java.util.List;

/**
 * Adapter for the points goods list, drawn with item_integral or a layout resource passed in by
 * the caller.
 */
public class IntegralAdapter extends BaseAdapter {


    private List<IntegralBean> beans;
    private Context mContext;
    /**
     * Swaps the list without calling notifyDataSetChanged, so the caller must notify for the rows
     * to redraw.
     */
    public void setBeans(List<IntegralBean> beans) {
        this.beans = beans;
    }

    /**
     * Draws the rows with item_integral.
     */
    public IntegralAdapter(Context context, List<IntegralBean> goodsBean) {
        this(context, goodsBean, R.layout.item_integral);
    }

    /**
     * Resource inflated for every new row.
     */
    private int layout;
    public IntegralAdapter(Context context, List<IntegralBean> beans, int layout) {
        this.mContext = context;
        this.beans = beans;
        this.layout = layout;
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked to bind it.
        return beans != null ? beans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            // With a null parent, the root element's layout_ attributes from the row layout are
            // not applied.
            convertView = LayoutInflater.from(mContext).inflate(layout, null);
            holder = new ViewHolder();
            holder.mGoodsImg = (ImageView) convertView.findViewById(R.id.iv_goods_img);
            holder.mGoodsName = (TextView) convertView.findViewById(R.id.txt_title_integtal);
            holder.mGoodsConsume = (TextView)convertView.findViewById(R.id.txt_integral);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        IntegralBean integralBean = beans.get(position);
        holder.mGoodsName.setText(integralBean.getName());
        holder.mGoodsConsume.setText(integralBean.getPrice());
        return convertView;
    }

    private class ViewHolder {
        public ImageView mGoodsImg;
        public TextView mGoodsName,mGoodsConsume;
    }


}
