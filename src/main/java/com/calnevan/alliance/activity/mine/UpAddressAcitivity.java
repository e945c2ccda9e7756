/*
 * Lets the user edit a saved delivery address and send the change to the server as JSON. onCreate
 * reads the address id, name, phone and full address from the Intent, splits the address into
 * province, city, county and detail, and fills the form. Tapping the region opens CityDialog,
 * whose pick replaces the three region fields. The OK button disables itself and calls upAddress,
 * which validates the input, rebuilds the full address string and posts it; every outcome
 * re-enables the button, and only the success callback also closes the screen.
 */
package com.calnevan.alliance.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevan.alliance.R;
import com.calnevan.alliance.View.CityDialog;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.UpAddressBean;
import com.calnevan.alliance.utils.CommonUtil;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Request;

/**
 * 更改地址
 */
public class UpAddressAcitivity extends Activity implements View.OnClickListener {
    private View bt_back;
    private TextView tv_title;
    /**
     * Server id of the address being edited; it comes from the "id" extra and is sent back
     * unchanged as AddressID so the server updates that record.
     */
    private String id;
    private UpAddressBean upAddressBean;
    String name;
    String address;
    String phone;
    String region;
    TextView tv_region;
    EditText et_address;
    EditText et_tell;
    EditText et_name;
    Button btn_ok;
    /**
     * province, city and county start as the first three parts of the "address" extra and are
     * overwritten by each CityDialog pick; upAddress sends them as the three codes.
     */
    String province;
    String city;
    String county;
    String token;
    String MemberCode;
    TextView tv_titie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_address);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        tv_region = (TextView) findViewById(R.id.tv_region);
        et_address = (EditText) findViewById(R.id.et_address);
        et_tell = (EditText) findViewById(R.id.et_tell);
        et_name = (EditText) findViewById(R.id.et_name);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        bt_back = findViewById(R.id.btn_main_back);
        tv_title.setText("修改地址");
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        region = intent.getStringExtra("address");
        // The "address" extra must hold at least four space-separated parts: province, city,
        // county, then the street detail. For example, "P C D 12 Road" gives P, C, D and
        // "12 Road": the detail keeps its own spaces.
        String[] cityAll = region.split(" ", 4);
        province = cityAll[0];
        city = cityAll[1];
        county = cityAll[2];
        address = intent.getStringExtra("area");
        et_tell.setText(phone);
        et_name.setText(name);
        et_address.setText(cityAll[3]);
        tv_region.setText(cityAll[0]+cityAll[1]+cityAll[2]);
        // initData sets a back listener that calls onBackPressed, but the listener set on the same
        // view further down replaces it, so the back button runs finish().
        initData();
        btn_ok.setOnClickListener(this);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        findViewById(R.id.btn_main_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }


        });
        // The region view is made clickable again after the listener is attached, so the first tap
        // always reaches it.
        tv_region.setClickable(true);
        tv_region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks a second dialog from opening while this one is being set up.
                tv_region.setClickable(false);
                InputMethodManager inputMethodManager = (InputMethodManager) UpAddressAcitivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(UpAddressAcitivity.this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                WindowManager wm = UpAddressAcitivity.this.getWindowManager();
                int width = wm.getDefaultDisplay().getWidth();
                CityDialog cityDialog = CityDialog.getInstance();
                cityDialog.setNicknameDialog(UpAddressAcitivity.this, new CityDialog.onInputNameEvent() {
                    @Override
                    public void onClick(String data) {
                        tv_region.setText(data);
                        region = (String) tv_region.getText();
                        // The dialog's pick must split into at least three space-separated parts,
                        // or reading index 2 throws; for example "P C D" sets province P, city C
                        // and county D.
                        String[] allcity = data.split(" ");
                        province = allcity[0];
                        city = allcity[1];
                        county = allcity[2];

                    }
                },width);
                // The dialog now open takes every tap until it is closed, by a pick or by 取消.
                tv_region.setClickable(true);
            }
        });
        tv_region.setClickable(true);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // The button stays disabled while a request is in flight so a double tap cannot
                // post twice; each branch of upAddress turns it back on.
                btn_ok.setClickable(false);
                upAddress();
                break;
        }
    }

    private void upAddress() {
        // The name is taken untrimmed while phone and address are trimmed, so a name of only
        // spaces passes the emptiness check below.
        name = et_name.getText().toString();
        phone = et_tell.getText().toString().trim();
        address = et_address.getText().toString().trim();
        token = SharedPreferencesUtil.getString(this, "token");
        MemberCode = SharedPreferencesUtil.getString(this, "MemberCode");
        // region is filled from the extra or by a dialog pick, so it is empty only if the source
        // text was empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address) || TextUtils.isEmpty(region)) {
            Toast.makeText(this, "嗨，等一下,请输入完整信息", Toast.LENGTH_SHORT).show();
            btn_ok.setClickable(true);
        } else {
            if (!CommonUtil.isMobile(phone)) {
                ToastUtil.showToast("嗨，等一下,电话号码不正确哦");
                btn_ok.setClickable(true);
            } else {
                upAddressBean = new UpAddressBean();
                upAddressBean.setMemberCode(MemberCode);
                upAddressBean.setProvinceCode(province);
                upAddressBean.setCityCode(city);
                upAddressBean.setCountyCode(county);
                // The saved address keeps the same "province city county detail" shape that
                // onCreate splits; province P, city C, county D and detail "12 Road" give "P C D
                // 12 Road".
                upAddressBean.setAddress(province + " " + city + " " + county + " " + address);
                upAddressBean.setMobile(phone);
                upAddressBean.setConsignee(name);
                upAddressBean.setToken(token);
                upAddressBean.setAddressID(id);
                Gson gson = new Gson();
                String json = gson.toJson(upAddressBean);
                HttpClient.postJson(NetWorkConstant.upAddress, json, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        String backlogJsonStr = content;
                        // The body has its backslashes removed and its first and last characters
                        // dropped, but the screen closes on any success callback without reading
                        // the server's status.
                        String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                        backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                        finish();
                        btn_ok.setClickable(true);
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        super.onFailure(request, e);
                        // Network failure keeps the form open with the user's edits, so they can
                        // press OK again.
                        ToastUtil.showToast("请求网络失败，请检测网络");
                        btn_ok.setClickable(true);
                    }
                });
            }
        }
    }
}
