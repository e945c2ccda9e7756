/*
 * Binds address records to list rows, masking each phone number and marking whether the address is
 * the default. Each row wires three actions. The default toggle posts the member code, address ID
 * and token to isDefaul, and first stores the name, masked phone and full address in shared
 * preferences. Delete confirms in a dialog, then posts the same three fields to delAddress. Edit
 * opens UpAddressAcitivity with the row's fields as extras. After either post succeeds, the owning
 * AddressActivty's initData is called. The toggle state is one adapter-wide isDefault flag shared
 * by all rows.
 */
package com.calnevan.alliance.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.mine.AddressActivty;
import com.calnevan.alliance.activity.mine.UpAddressAcitivity;
import com.calnevan.alliance.common.AppContext;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.AddressBean;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

public class AddressAdapter extends BaseAdapter {

    private static final String TAG = AddressAdapter.class.getSimpleName();
    /**
     * Kept as the reference passed in, so changes made by the caller show up at the next redraw.
     */
    List<AddressBean.DataBean> listAddress;
    Context context;
    /**
     * Used only to call initData after a successful default change or delete.
     */
    AddressActivty activity;

    public AddressAdapter(Context context, AddressActivty activity, List<AddressBean.DataBean> arr) {
        this.context = context;
        this.activity = activity;
        this.listAddress = arr;
    }

    @Override
    public int getCount() {
        // Both branches return the list size, so the count is simply the size; a null list throws
        // here.
        return listAddress.size() == 0 ? 0 : listAddress.size();
    }

    @Override
    public Object getItem(int i) {
        return listAddress.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A row is inflated and its views cached in the tag only when no recycled view is offered;
        // a recycled row reuses its holder, so every view below must be reset on each bind.
        ViewHolder mHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.address_layout_item, viewGroup, false);
            mHolder = new ViewHolder();
            mHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            mHolder.tv_address = (TextView) view.findViewById(R.id.tv_address);
            mHolder.tv_tell = (TextView) view.findViewById(R.id.tv_tell);
            mHolder.textView = (TextView) view.findViewById(R.id.textView);
            mHolder.ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
            mHolder.ll_updata = (LinearLayout) view.findViewById(R.id.ll_updata);
            mHolder.ll_default = (LinearLayout) view.findViewById(R.id.ll_default);
            mHolder.iv_default = (ImageView) view.findViewById(R.id.iv_default);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        final AddressBean.DataBean mAddress = (AddressBean.DataBean) getItem(i);
        mHolder.tv_name.setText(mAddress.getConsignee());
        // The mask keeps the first three characters and everything from index 8 on: "13812345678"
        // gives "138" and "678", shown as "138 ****678". A mobile of fewer than 8 characters makes
        // substring throw.
        String phoneHead = mAddress.getMobile().substring(0, 3);
        String phoneTail = mAddress.getMobile().substring(8);
        final String mobile = phoneHead + " ****" + phoneTail;
        mHolder.tv_tell.setText(mobile);
        mHolder.tv_address.setText(mAddress.getArea() + mAddress.getAddress());
        // These finals are captured by the listeners set below; the listeners are replaced on
        // every bind, so a recycled row always acts on its current item.
        final String id = mAddress.getAddressID();
        final String name = mAddress.getConsignee();
        final String address3 = mAddress.getArea() + mAddress.getAddress();
        // Only the exact string "False" counts as not default and shows the "设为默认" prompt. Any
        // other value, including "false", shows "默认地址", and a null value throws.
        if (mAddress.getIsDefault().equals("False")) {
            mHolder.iv_default.setImageResource(R.drawable.selected);
            mHolder.textView.setText("设为默认");
        } else {
            mHolder.iv_default.setImageResource(R.drawable.check);
            mHolder.textView.setText("默认地址");
        }
        final ViewHolder holder = mHolder;
        mHolder.ll_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag checked here is the adapter field, not this row's getIsDefault. Taps on
                // any rows therefore alternate: one tap sends a request, and the next tap only
                // flips the icon back without contacting the server.
                if (isDefault) {
                    holder.iv_default.setImageResource(R.drawable.selected);
                    isDefault = false;
                } else {
                    holder.iv_default.setImageResource(R.drawable.check);
                    isDefault = true;
                    // MemberCode is read through AppContext.mcontext and token through
                    // AppContext.application. The three preferences are written before the request
                    // is sent, so they stay set whatever the server answers.
                    DleAddress dleAddress = new DleAddress(SharedPreferencesUtil.getString(AppContext.mcontext, "MemberCode"),
                            id,
                            SharedPreferencesUtil.getString(AppContext.application, "token"));
                    SharedPreferencesUtil.putString(AppContext.mcontext, "addressName", name);
                    // Stores the masked form, not the full number.
                    SharedPreferencesUtil.putString(AppContext.mcontext, "addressPhone", mobile);
                    SharedPreferencesUtil.putString(AppContext.mcontext, "address3", address3);
                    setIsDefault(dleAddress);
                }
            }
        });

        mHolder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.clear_history_alert);
                TextView messageText = (TextView) dialog.findViewById(R.id.textView5);
                messageText.setText("是否确认删除地址？");
                // Copies the dialog window's current attributes, then sets width and height to
                // wrap content so the dialog sizes to its layout. The transparent background
                // removes the default window frame.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(lp);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                // These lookups work because setContentView has already run.
                Button cancelButton = (Button) dialog.findViewById(R.id.cancel_action);
                Button confirmButton = (Button) dialog.findViewById(R.id.confirm_action);
                // 取消按钮
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // 确认按钮
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the request. Only success is handled, so on
                        // failure the list is not reloaded.
                        dialog.dismiss();
                        DleAddress dleAddress = new DleAddress(SharedPreferencesUtil.getString(AppContext.mcontext, "MemberCode"),
                                id,
                                SharedPreferencesUtil.getString(AppContext.application, "token"));
                        // Gson uses the public field names of DleAddress as the JSON keys
                        // MemberCode, AddressID and Token.
                        Gson gson = new Gson();
                        String json = gson.toJson(dleAddress);
                        HttpClient.postJson(NetWorkConstant.delAddress, json, new HttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                activity.initData();
                            }
                        });
                    }
                });
            }
        });
        mHolder.ll_updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The unmasked mobile is passed here. FLAG_ACTIVITY_NEW_TASK lets the start work
                // from a context that is not an activity.
                Intent intent = new Intent();
                intent.putExtra("id", id);
                intent.putExtra("phone", mAddress.getMobile());
                intent.putExtra("name", mAddress.getConsignee());
                intent.putExtra("area", mAddress.getArea());
                intent.putExtra("address", mAddress.getAddress());
                intent.setClass(AppContext.mcontext, UpAddressAcitivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Starts false and is shared by every row's toggle listener.
     */
    boolean isDefault;

    /**
     * Serialises the same DleAddress body used for delete and posts it to the default-address
     * endpoint.
     */
    private void setIsDefault(DleAddress dleAddress) {
        Gson gson = new Gson();             //设置默认地址
        String json = gson.toJson(dleAddress);
        HttpClient.postJson(NetWorkConstant.isDefaul, json, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);

                String backlogJsonStr = content;
                String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                backlogJsonStrTmp = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                // The reload runs on every success callback, whatever the body holds.
                activity.initData();
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // Only the base handler runs, so the icon stays in its toggled state after a
                // failed request.
                super.onFailure(request, e);
            }
        });
    }

    private class ViewHolder {
        TextView tv_name;
        TextView tv_address;
        TextView tv_tell;
        //默认地址
        LinearLayout ll_default;
        ImageView iv_default;
        LinearLayout ll_delete;
        LinearLayout ll_updata;
        TextView textView;
    }

    /**
     * Request body for both the default and delete calls. Renaming a field changes the JSON key
     * sent.
     */
    class DleAddress {
        public String MemberCode;
        public String AddressID;
        public String Token;

        /**
         * The second argument becomes AddressID.
         */
        public DleAddress(String memberCode, String updateValue, String token) {
            MemberCode = memberCode;
            AddressID = updateValue;
            Token = token;
        }
    }
}
