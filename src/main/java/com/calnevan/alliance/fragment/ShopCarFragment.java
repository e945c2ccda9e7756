/*
 * Shows the cart of one mall type, grouped by seller. On each resume, initData loads the rows,
 * then flattens them into lines with a matching ShopCarBean list for the adapter and sums the
 * selected rows. Every change (tick, delete, quantity) is posted to the server through post, which
 * then reloads through initData, so the screen always shows the server's state. settle checks that
 * all ticked rows share one seller, writes their quantities to the cart, and then opens
 * AffirmOrder with the order data.
 */
package com.calnevan.alliance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.order.AffirmOrder;
import com.calnevan.alliance.adapter.ShopCarListAdapter;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.AffirmBean;
import com.calnevan.alliance.model.CarriageList;
import com.calnevan.alliance.model.Response;
import com.calnevan.alliance.model.ShopCarBean;
import com.calnevan.alliance.model.ShopCarLineBean;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 购物车：按商家列出购物车的商品，勾选、修改数量、删除，结算到确认订单。
 * 商城类型取宿主的 WwwType（加盟商城、积分商城的购物车），没有时是直供商城（首页的购物车）。
 */
public class ShopCarFragment extends Fragment {
    /**
     * This is "www" when the host intent has no WwwType extra, as for the home cart. Every request
     * and the order screen use this value.
     */
    private String wwwType;
    private ListView lv_shopcar;
    private TextView tv_null;
    private TextView tv_total;
    private TextView tv_settle;
    /**
     * lines and beans run in parallel: index i in both lists is the same cart row. initData
     * rebuilds both together, and getView reads lines by the adapter's position, so the two lists
     * must keep the same order and length.
     */
    private List<ShopCarLineBean> lines = new ArrayList<>();
    private List<ShopCarBean> beans = new ArrayList<>();
    private ShopCarListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopcar, container, false);
        ((TextView) view.findViewById(R.id.tv_main_title)).setText("购物车");
        View back = view.findViewById(R.id.btn_main_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        wwwType = getActivity().getIntent().getStringExtra("WwwType");
        if (wwwType == null) {
            wwwType = "www";
            // Without WwwType this fragment is the home tab, so it hides the back button that
            // would otherwise close the host activity.
            back.setVisibility(View.GONE);
        }
        lv_shopcar = (ListView) view.findViewById(R.id.lv_shopcar);
        tv_null = (TextView) view.findViewById(R.id.tv_shopcar_null);
        tv_total = (TextView) view.findViewById(R.id.tv_shopcar_total);
        tv_settle = (TextView) view.findViewById(R.id.tv_shopcar_settle);
        tv_settle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settle();
            }
        });
        // The adapter gets the beans list object itself, so initData can clear and refill it and
        // then call notifyDataSetChanged.
        mAdapter = new ShopCarListAdapter(getActivity(), beans) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                final ShopCarLineBean line = lines.get(position);
                // 同一商家的商品只在第一行显示商家
                boolean sameSupplier = position > 0 && line.getSupplierCode().equals(lines.get(position - 1).getSupplierCode());
                row.findViewById(R.id.tv_title_parent).setVisibility(sameSupplier ? View.GONE : View.VISIBLE);
                ((TextView) row.findViewById(R.id.tv_items_child_desc)).setText(line.getOption1() + " " + line.getOption2());
                final CheckBox select = (CheckBox) row.findViewById(R.id.id_cb_select_child);
                // Recycled rows would otherwise keep another row's tick, so the tick state is set
                // from the line on every bind.
                select.setChecked(line.isSelectRow());
                select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> map = request();
                        map.put("CartID", line.getID());
                        // The CheckBox has already toggled when onClick runs, so isChecked gives
                        // the new state: "1" ticks the row and "-1" unticks it.
                        map.put("SelectRow", select.isChecked() ? "1" : "-1");
                        post(NetWorkConstant.CheckedCart, new Gson().toJson(map));
                    }
                });
                row.findViewById(R.id.id_tv_des_now).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // DelToCart takes an array of request maps, so even one row is sent as a
                        // list with one entry.
                        List<Map<String, String>> list = new ArrayList<>();
                        Map<String, String> map = request();
                        map.put("CartID", line.getID());
                        list.add(map);
                        post(NetWorkConstant.DelToCart, new Gson().toJson(list));
                    }
                });
                return row;
            }

            @Override
            public void dealAdd(ShopCarBean shopCarBean) {
                // The count is sent by updateCount after the adapter's own handling, reading it
                // from the bean.
                super.dealAdd(shopCarBean);
                updateCount(shopCarBean);
            }

            @Override
            public void dealReduce(ShopCarBean shopCarBean) {
                super.dealReduce(shopCarBean);
                updateCount(shopCarBean);
            }
        };
        lv_shopcar.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        // Reloading here refreshes the cart whenever it comes back into view, for example after
        // returning from AffirmOrder.
        super.onResume();
        initData();
    }

    private Map<String, String> request() {
        // Each call builds a new map, so callers can add their own keys without affecting other
        // requests.
        Map<String, String> map = new HashMap<>();
        map.put("MemberCode", SharedPreferencesUtil.getString(getActivity(), "MemberCode"));
        map.put("Token", SharedPreferencesUtil.getString(getActivity(), "token"));
        return map;
    }

    private void updateCount(ShopCarBean shopCarBean) {
        Map<String, String> map = request();
        map.put("CartID", shopCarBean.getID());
        map.put("Count", "" + shopCarBean.getCount());
        post(NetWorkConstant.UpdateSingleCart, new Gson().toJson(map));
    }

    private static Response parse(String content) {
        // The body is unwrapped the same way as in UserOpinionActivity: backslashes are removed
        // and the outer quotes dropped.
        String s = content.replace("\\", "");
        return JSON.parseObject(s.substring(1, s.length() - 1), Response.class);
    }

    /**
     * 修改购物车，失败时提示原因，然后重新加载
     */
    private void post(String url, String json) {
        HttpClient.postJson(url, json, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                Response response = parse(content);
                // Success is judged by the message "成功", not by a status. The cart reloads in
                // either case, so a rejected tick or quantity returns to the server's value.
                if (!"成功".equals(response.getMsg())) {
                    ToastUtil.showToast(response.getMsg());
                }
                initData();
            }
        });
    }

    private void initData() {
        Map<String, String> map = request();
        map.put("WwwType", wwwType);
        HttpClient.postJson(NetWorkConstant.SHOPCAR_LIST, new Gson().toJson(map), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                Response response = parse(content);
                // Both lists are cleared before the check, so an unsuccessful reply shows the
                // empty-cart text.
                lines.clear();
                beans.clear();
                if ("成功".equals(response.getMsg())) {
                    // The data is an array of seller groups, each holding a CartModelList. The
                    // lists are joined in server order.
                    JSONArray groups = JSON.parseArray(response.getData());
                    for (int i = 0; i < groups.size(); i++) {
                        lines.addAll(groups.getJSONObject(i).getJSONArray("CartModelList").toJavaList(ShopCarLineBean.class));
                    }
                }
                double total = 0;
                int count = 0;
                for (ShopCarLineBean line : lines) {
                    // The count arrives as a string and is parsed with Integer.valueOf, which
                    // throws if it is not a number. The price is stored as text with two decimals.
                    beans.add(new ShopCarBean(line.getID(), line.getSupplierCode(), line.getProductName(), Integer.valueOf(line.getCount()),
                            String.format(Locale.getDefault(), "%.2f", line.getPrice()), line.getImagesUrl(), line.isSelectRow()));
                    if (line.isSelectRow()) {
                        // Only ticked rows count. For example, a price of 12.5 times 2 plus a
                        // price of 3 times 1 gives a total of 28.00 and a count of 3.
                        total += line.getPrice() * Integer.valueOf(line.getCount());
                        count += Integer.valueOf(line.getCount());
                    }
                }
                mAdapter.notifyDataSetChanged();
                lv_shopcar.setVisibility(lines.isEmpty() ? View.GONE : View.VISIBLE);
                tv_null.setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);
                tv_total.setText(String.format(Locale.getDefault(), "%.2f", total));
                // The button shows the total quantity of the ticked rows, not the number of rows.
                tv_settle.setText("结算(" + count + ")");
            }
        });
    }

    /**
     * 结算：勾选的商品须是同一商家的；先把它们的数量写入购物车，再到确认订单
     */
    private void settle() {
        final List<ShopCarLineBean> selected = new ArrayList<>();
        List<Map<String, String>> list = new ArrayList<>();
        for (ShopCarLineBean line : lines) {
            if (line.isSelectRow()) {
                // The first ticked row fixes the seller. A later row from another seller stops the
                // settlement before any request is sent.
                if (!selected.isEmpty() && !line.getSupplierCode().equals(selected.get(0).getSupplierCode())) {
                    ToastUtil.showToast("请选择同一商家的商品结算");
                    return;
                }
                selected.add(line);
                Map<String, String> map = request();
                map.put("CartID", line.getID());
                map.put("Count", line.getCount());
                list.add(map);
            }
        }
        if (selected.isEmpty()) {
            ToastUtil.showToast("请选择要结算的商品");
            return;
        }
        // The ticked quantities are written to the cart first; the order screen opens only after
        // the server accepts them.
        HttpClient.postJson(NetWorkConstant.UpdateToCart, new Gson().toJson(list), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                Response response = parse(content);
                if (!"成功".equals(response.getMsg())) {
                    ToastUtil.showToast(response.getMsg());
                    // On failure the cart reloads and the screen stays, so the user sees the
                    // server's quantities.
                    initData();
                    return;
                }
                ArrayList<CarriageList> carriageList = new ArrayList<>();
                ArrayList<AffirmBean> goodsList = new ArrayList<>();
                double totalPrice = 0;
                for (ShopCarLineBean line : selected) {
                    // Freight entries use each row's ComID and count as strings.
                    carriageList.add(new CarriageList(line.getComID(), line.getCount()));
                    goodsList.add(new AffirmBean(Integer.valueOf(line.getCount()), line.getImagesUrl(), line.getProductName(), "" + line.getPrice()));
                    totalPrice += line.getPrice() * Integer.valueOf(line.getCount());
                }
                Bundle bundle = new Bundle();
                bundle.putString("mark", "shopcar");
                bundle.putParcelableArrayList("Carriagelist", carriageList);
                bundle.putParcelableArrayList("goodsList", goodsList);
                // Saler is the one seller that the check above ensured.
                bundle.putString("Saler", selected.get(0).getSupplierCode());
                bundle.putDouble("totalPrice", totalPrice);
                // totalCount is the number of ticked rows. For example, rows with quantities 2 and
                // 1 give a button label of 3 but a totalCount of 2.
                bundle.putInt("totalCount", selected.size());
                // WwwType is passed on so the order screen uses the same mall as this cart.
                bundle.putString("WwwType", wwwType);
                Intent intent = new Intent(getActivity(), AffirmOrder.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
}
