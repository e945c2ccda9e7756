/*
 * Shows the member's shipping addresses fetched from the server and lets the user pick one, which
 * is posted as the default address. initData runs from onCreate, onStart and onResume, so the list
 * reloads on every visit. When the launching intent carries a "bundle" extra, picking an address
 * or going back leads to AffirmOrder with a name, phone and address. Otherwise going back just
 * finishes. A lone address is made the default automatically as soon as it loads.
 */
package com.calnevan.alliance.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.order.AffirmOrder;
import com.calnevan.alliance.adapter.AddressAdapter;
import com.calnevan.alliance.common.AppContext;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.AddressBean;
import com.calnevan.alliance.model.MemberCodeBean;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.List;

public class AddressActivty extends Activity implements View.OnClickListener {
    private static final String TAG = AddressActivty.class.getSimpleName();
    /**
     * Same object as this. It is handed to the adapter and used to call initData from inside
     * nested callbacks.
     */
    AddressActivty selfActivity = this;
    //填写新地址
    private Button btn_addnew;
    private TextView tv_address;
    ListView mListView;
    private AddressAdapter adapter;
    private LinearLayout back;
    private TextView tv_title;
    private MemberCodeBean memberCodeBean;
    private AddressBean addreass;
    /**
     * Replaced on every successful load. Item clicks index into it, so positions refer to the
     * latest load.
     */
    private List<AddressBean.DataBean> list;
    /**
     * Non-null only when the launching intent carried "bundle". It decides whether back and item
     * clicks return to AffirmOrder.
     */
    Bundle bundle;

    private int NOTIF = 1;
    /**
     * On NOTIF it refreshes whatever adapter is current. msg.obj is not read.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == NOTIF) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.address_layout);
        btn_addnew = (Button) findViewById(R.id.btn_addnew);

        tv_address = (TextView) findViewById(R.id.tv_address);
        mListView = (ListView) findViewById(R.id.lv_address);

        tv_title = (TextView) findViewById(R.id.tv_main_title);
        back = (LinearLayout) findViewById(R.id.btn_main_back);
        tv_title.setText("地址管理");

        // The placeholder text stays visible and the list hidden until a load succeeds.
        tv_address.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.INVISIBLE);

        bundle = getIntent().getBundleExtra("bundle");
        initView();
        initData();

        btn_addnew.setOnClickListener(this);

        // 退出
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // initView ran earlier and set a listener on this same view. This one replaces it.
                if (bundle != null) {
                    Intent intent = new Intent();
                    intent.setClass(AddressActivty.this, AffirmOrder.class);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("name", SharedPreferencesUtil.getString(AddressActivty.this, "addressName"));
                    intent.putExtra("phone", SharedPreferencesUtil.getString(AddressActivty.this, "addressPhone"));
                    intent.putExtra("address", SharedPreferencesUtil.getString(AddressActivty.this, "address3"));
                    intent.putExtra("WwwType", getIntent().getExtras().getString("WwwType"));
                    // AffirmOrder starts as a new task and this screen finishes, so the user does
                    // not come back here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }else{
                    finish();
                }
            }
        });
    }

    /**
     * onStart and onResume both reload, as does onCreate, so a first launch sends three requests.
     * The reply that arrives last sets the adapter.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        initData();
    }

    /**
     * Posts the member code and token, then shows either the parsed address list or the
     * placeholder.
     */
    public void initData() {
        //初始化数据地址

        String MemberCode = SharedPreferencesUtil.getString(this, "MemberCode");
        //填充 MemberCode属性
        memberCodeBean = new MemberCodeBean();
        memberCodeBean.setMemberCode(MemberCode);
        memberCodeBean.setToken(SharedPreferencesUtil.getString(this, "token"));
        //系列化
        Gson gson = new Gson();
        String json = gson.toJson(memberCodeBean);
        //post()
        HttpClient.postJson(NetWorkConstant.address, json, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                //解析Json数据
                String backlogJsonStr = content;//新建原来的json字符串
                String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");//字符串中含有转义字符"\",去掉
                // The unwrap and parse sit inside try, so a body shorter than two characters or
                // malformed JSON ends in the catch with the placeholder shown.
                try {
                    backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);//截取字符串
                    addreass = JSON.parseObject(backlogJsonStr, AddressBean.class);//解析
                    // Status "0" shows the placeholder. If the message also contains "非法访问", the
                    // token is cleared and LoginActivity opens on top, while this screen stays.
                    if (addreass.getStatus().equals("0")) {
                        if (addreass.getMsg().contains("非法访问")) {
                            SharedPreferencesUtil.putString(AddressActivty.this, "token", null);
                            Intent intent = new Intent(AddressActivty.this, LoginActivity.class);
                            startActivity(intent);
                        }
                        tv_address.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.INVISIBLE);

                    } else {
                        //设置数据
                        tv_address.setVisibility(View.INVISIBLE);
                        mListView.setVisibility(View.VISIBLE);
                        list = addreass.getData();
                        // A fresh adapter is built for each load rather than refilling the old
                        // one.
                        adapter = new AddressAdapter(AddressActivty.this, selfActivity, list);
                        mListView.setAdapter(adapter);
                        //当地址只有一个时，将其设为默认地址
                        if (list.size() == 1) {

                            final String id = list.get(0).getAddressID();
                            //建立实体类DleAddress，用于设置默认地址
                            AddressActivty.DleAddress dleAddress = new AddressActivty.DleAddress(SharedPreferencesUtil.getString(AppContext.mcontext, "MemberCode"), id , SharedPreferencesUtil.getString(AppContext.application,"token"));
                            //系列化
                            Gson gson = new Gson();
                            String json = gson.toJson(dleAddress);
                            //post()
                            HttpClient.postJson(NetWorkConstant.isDefaul, json, new HttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, String content) {

                                }

                            });
                        }




                        //设置监听事件
                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                AddressBean.DataBean dataBean = list.get(position);
                                String addressId = dataBean.getAddressID();
                                //建立实体类DleAddress，用于设置默认地址
                                DleAddress dleAddress = new DleAddress(SharedPreferencesUtil.getString(AppContext.mcontext, "MemberCode"), addressId, SharedPreferencesUtil.getString(AppContext.application,"token"));
                                //系列化
                                Gson gson = new Gson();
                                String json = gson.toJson(dleAddress);
                                //post()
                                HttpClient.postJson(NetWorkConstant.isDefaul, json, new HttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, String content) {
                                        super.onSuccess(statusCode, content);
                                        //解析Json数据
                                        String backlogJsonStr = content;//新建原来的json字符串
                                        String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");//字符串中含有转义字符"\",去掉

                                        // The unwrapped reply is not parsed. Navigation continues
                                        // on any success callback, whatever the reply says.
                                        backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);//截取字符串

                                        //更改默认地址


                                        Intent intent = new Intent(AddressActivty.this, AffirmOrder.class);
                                        intent.putExtra("name", dataBean.getConsignee());
                                        intent.putExtra("phone", dataBean.getMobile());
                                        // The address sent on is area and street joined with no
                                        // separator, e.g. "A区" + "1号" gives "A区1号".
                                        intent.putExtra("address", dataBean.getArea() + dataBean.getAddress());

                                        intent.putExtra("WwwType", getIntent().getStringExtra("WwwType"));
                                        bundle = new Bundle();
                                        // The bundle is re-read from the launching intent. Only
                                        // when it is present does the screen return to AffirmOrder
                                        // and finish.
                                        bundle = getIntent().getBundleExtra("bundle");

                                       if (bundle != null) {
                                    intent.putExtra("bundle", bundle);
                                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                   startActivity(intent);
                                       finish();
                                   }

                                       // Reloads the list in either case, so a screen that stays
                                       // open shows the new default.
                                       selfActivity.initData();

                                    }

                                });
                            }
                        });
                        // Sent after the adapter is set, so the main-thread handler refreshes the
                        // new adapter.
                        Message msg = new Message();
                        msg.what = NOTIF;
                        msg.obj = adapter;
                        handler.sendMessage(msg);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    tv_address.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                }

            }

        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the title-bar back. A non-null bundle implies the
        // intent has extras, so getExtras() is non-null here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same back logic as the title-bar listeners, which return to AffirmOrder with the
            // address values stored in shared preferences. Keep all three in step when changing
            // one.
            if (bundle != null) {
                Intent intent = new Intent();
                intent.setClass(this, AffirmOrder.class);
                intent.putExtra("bundle", bundle);
                intent.putExtra("name", SharedPreferencesUtil.getString(this, "addressName"));
                intent.putExtra("phone", SharedPreferencesUtil.getString(this, "addressPhone"));
                intent.putExtra("address", SharedPreferencesUtil.getString(this, "address3"));
                intent.putExtra("WwwType", getIntent().getExtras().getString("WwwType"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }else{
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Gson uses these public field names as the JSON keys, so renaming a field changes the request
     * body sent to the set-default endpoint.
     */
    class DleAddress {
        public String MemberCode;
        public String AddressID;
        public String Token;

        public DleAddress(String memberCode, String addressId,String token) {
            this.MemberCode = memberCode;
            this.AddressID = addressId;
            this.Token = token;
        }
    }


    //初始化标题工具栏
    private void initView() {

        findViewById(R.id.btn_main_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bundle != null) {
                    Intent intent = new Intent();
                    intent.setClass(AddressActivty.this, AffirmOrder.class);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("name", SharedPreferencesUtil.getString(AddressActivty.this, "addressName"));
                    intent.putExtra("phone", SharedPreferencesUtil.getString(AddressActivty.this, "addressPhone"));
                    intent.putExtra("address", SharedPreferencesUtil.getString(AddressActivty.this, "address3"));
                    intent.putExtra("WwwType", getIntent().getExtras().getString("WwwType"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }else{
                    finish();
                }
            }
        });

    }

    /**
     * Only the add-new button is routed here. When SettingAddress returns, onStart and onResume
     * reload the list.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_addnew:
                Intent intent = new Intent(this, SettingAddress.class);
                startActivity(intent);
                break;

        }

    }

}
