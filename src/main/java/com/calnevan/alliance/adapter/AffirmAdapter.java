/*
 * Renders the rows of an order confirmation: name, quantity, a price formatted to two decimals,
 * and a Glide-loaded image. The labels depend on the WwwTypeMake string given at construction.
 * "www" and "zg" show consumption-voucher text; "ev" shows points and "jm" shows shopping
 * vouchers, and these two hide the price block. A footer shows only in the last row, and its
 * checkbox reports the row position to the CheckInterface the caller sets.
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

import com.bumptech.glide.Glide;
import com.calnevan.alliance.R;
import com.calnevan.alliance.model.AffirmOrderBean;

import java.util.List;
import java.util.Locale;

public class AffirmAdapter extends BaseAdapter {
    private List<AffirmOrderBean> list;
    Context context;
    /**
     * Compared with equals on every bind, so a null value throws in getView.
     */
    String WwwTypeMake;
    /**
     * No null check guards the checkbox listener, so this must be set before a user can tap the
     * footer.
     */
    private CheckInterface checkInterface;

    public CheckInterface getCheckInterface() {
        return checkInterface;
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }


    public AffirmAdapter(Context context, List<AffirmOrderBean> mListOrder, String WwwTypeMake) {
        this.list= mListOrder;
        this.context = context;
        this.WwwTypeMake = WwwTypeMake;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    private ViewHolder mHolder;
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Rows are recycled through the tag, so each visibility and label below has to be set on
        // every bind.
        ViewHolder mHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.affiem_order_item, parent, false);
            mHolder = new ViewHolder();
            mHolder.tvGoodsName = (TextView) view.findViewById(R.id.tv_adapter_intro);
            mHolder.tvCount = (TextView) view.findViewById(R.id.tv_adapter_reduce);
            mHolder.tvPrice = (TextView) view.findViewById(R.id.tv_adapter_price);
            mHolder.tvNprice = (TextView) view.findViewById(R.id.tv_Nprice);
            mHolder.tvSaleType = (TextView) view.findViewById(R.id.tv_affirm_sale_type);
            mHolder.ivImg = (ImageView) view.findViewById(R.id.iv_adapter_pic);
            mHolder.tv_affirm_Nprice = (TextView) view.findViewById(R.id.tv_affirm_Nprice);
            mHolder.llayout = (LinearLayout) view.findViewById(R.id.ll);
            mHolder.llprice = (LinearLayout) view.findViewById(R.id.ll_price);
            mHolder.ivSwitch = (CheckBox) view.findViewById(R.id.my_footer_switch);

            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        //初始化数据
        AffirmOrderBean orderBean= (AffirmOrderBean) getItem(position);

        // The footer appears only for the last position. Setting GONE on the others stops a
        // recycled last row from carrying it elsewhere.
        if(position==list.size()-1){
            mHolder.llayout.setVisibility(View.VISIBLE);
        }else {
            mHolder.llayout.setVisibility(View.GONE);
        }

        // No branch makes llprice visible again. A value outside these four leaves the labels as
        // the layout or an earlier bind left them.
        if(WwwTypeMake.equals("www")||WwwTypeMake.equals("zg")){
            mHolder.tvSaleType.setText("使用消费券");
        }else if (WwwTypeMake.equals("ev")){
            mHolder.tvSaleType.setText("使用积分");
            mHolder.llprice.setVisibility(View.INVISIBLE);
            mHolder.tvNprice.setText("积        分：");
        } else if (WwwTypeMake.equals("jm")){
            mHolder.tvSaleType.setText("使用购物券");
            mHolder.llprice.setVisibility(View.INVISIBLE);
            mHolder.tvNprice.setText("价        格：");

        }
        mHolder.tvGoodsName.setText(orderBean.getGoodsNmae());
        mHolder.tvCount.setText("X"+orderBean.getCount());
        String goodsPrice = orderBean.getGoodsPeric();
        // A non-numeric price throws NumberFormatException. "12.5" formats to "12.50", with the
        // default locale's decimal separator, and the same text fills both price views.
        Double goodsPrices = Double.valueOf(goodsPrice);
        String totalPrice = String.format(Locale.getDefault(), "%.2f", goodsPrices);
        mHolder.tvPrice.setText(totalPrice);
        mHolder.tv_affirm_Nprice.setText(totalPrice);

        // Re-set on every bind, so the captured position matches the row currently shown.
        mHolder.ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInterface.isSelect(position);
            }
        });
        String url=orderBean.getGoodsImg();
        // Only null is replaced by the fixed thumbnail; an empty string is passed to Glide
        // unchanged, and failed loads show default_image.
        if (url==null){
         url="http://images.example/Upload/Thumbnail/120-120/f57c757e-5718-4ab1-9c55-1c2aff77964b.jpg";
        }
        Glide.with(context)
                .load(url)
                .error(R.drawable.default_image)
                .into(mHolder.ivImg);
        return view;
    }

    public class ViewHolder {
        ImageView ivImg;
        TextView tvGoodsName;
        TextView tvCount;
        TextView tvPrice;
        TextView tv_affirm_Nprice;
        TextView tvSaleType;
        TextView tvNprice;
        LinearLayout llayout;
        LinearLayout llprice;
        CheckBox ivSwitch;
    }

    /**
     * Receives the position of the row whose footer checkbox was tapped.
     */
    public interface CheckInterface {
        void isSelect(int position);
    }

}
