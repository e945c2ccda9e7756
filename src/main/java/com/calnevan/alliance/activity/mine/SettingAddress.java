/*
 * Collects a new delivery address and posts it to the newAddress endpoint. Tapping the region text
 * opens CityDialog; its callback splits the space-separated pick into province, city and county.
 * Submitting disables the OK button, checks the fields and phone number, builds a NewAddressBean
 * with the stored token and member code, and closes the screen when the request succeeds. Every
 * failed check and a failed request re-enable the button so the user can try again.
 */
package com.calnevan.alliance.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevan.alliance.R;
import com.calnevan.alliance.View.CityDialog;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.NewAddressBean;
import com.calnevan.alliance.utils.CommonUtil;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Request;

public class SettingAddress extends Activity implements View.OnClickListener {

    TextView tv_region;
    EditText et_address;
    EditText et_tell;
    EditText et_name;
    /**
     * Refilled from the form and the stored preferences on each submit.
     */
    String name, phone, address, token, MemberCode;
    Button btn_ok;
    TextView tv_titie;
    private NewAddressBean newAddressBean;
    String province;  //省
    String city;      //市区
    String county;    //县
    /**
     * Stays null until a region has been picked, and newAddress() uses that to require a pick
     * before province, city and county are read.
     */
    String region;

    private LinearLayout bt_bake;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_address);
        tv_region = (TextView) findViewById(R.id.tv_region);
        et_address = (EditText) findViewById(R.id.et_address);
        et_tell = (EditText) findViewById(R.id.et_tell);
        et_name = (EditText) findViewById(R.id.et_name);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        tv_titie = (TextView) findViewById(R.id.tv_main_title);
        bt_bake = (LinearLayout) findViewById(R.id.btn_main_back);
        tv_titie.setText("新增收货地址");
        btn_ok.setOnClickListener(this);
        tv_region.setOnClickListener(this);
        initData();
    }

    private void initData() {
        findViewById(R.id.btn_main_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_region:
                setRegoster();
                break;
            case R.id.btn_ok:
                // Disabled before any checks so a double tap cannot send two requests; every
                // outcome in newAddress() re-enables it.
                btn_ok.setClickable(false);
                newAddress();
                break;
        }
    }

    /**
     * Hides the soft keyboard first, then opens the shared CityDialog with the screen width so the
     * dialog can size itself. The callback fills the region fields.
     */
    private void setRegoster() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        CityDialog cityDialog = CityDialog.getInstance();
        cityDialog.setNicknameDialog(this, new CityDialog.onInputNameEvent() {
            @Override
            public void onClick(String data) {

                tv_region.setText(data);
                region = (String) tv_region.getText();
                // The dialog's text must hold at least three space-separated parts: "P C X" gives
                // province P, city C and county X, and fewer parts make the indexing throw.
                String[] allcity = data.split(" ");
                province = allcity[0];
                city = allcity[1];
                county = allcity[2];
                tv_region.setClickable(true);
            }
        }, width);
    }

    /**
     * Sets a window's width to a fraction of a given width, for example 1080 * 0.8 = 864 pixels.
     */
    private static void setShowWith(int mWidth, Window mWindow, double scale) {
        WindowManager.LayoutParams lp = mWindow
                .getAttributes();
        lp.width = (int) (mWidth * scale);
        mWindow.setAttributes(lp);
    }

    private void newAddress() {
        name = et_name.getText().toString();
        phone = et_tell.getText().toString();
        address = et_address.getText().toString().trim();
         token = SharedPreferencesUtil.getString(this, "token");
         MemberCode = SharedPreferencesUtil.getString(this, "MemberCode");
        // TextUtils.isEmpty is true for both null and "". Name and phone are not trimmed, so input
        // made only of spaces passes this check, while the address is trimmed.
        if(TextUtils.isEmpty(name)||TextUtils.isEmpty(phone)||TextUtils.isEmpty(address)||TextUtils.isEmpty(region)){
            Toast.makeText(this, "嗨，等一下,请输入完整信息", Toast.LENGTH_SHORT).show();
            btn_ok.setClickable(true);
        }else if (!CommonUtil.isMobile(phone)) {
            ToastUtil.showToast("嗨，等一下,电话号码不正确哦");
            btn_ok.setClickable(true);
        } else {
            newAddressBean = new NewAddressBean();
            // Prefixes the typed street with the picked region, for example "P C X 12 Some Road".
            newAddressBean.setAddress(province + " " + city + " " + county + " " + address);
            newAddressBean.setConsignee(name);
            newAddressBean.setToken(token);
            newAddressBean.setMobile(phone);
            // The code fields get the same text pieces from the dialog as the address prefix.
            newAddressBean.setProvinceCode(province);
            newAddressBean.setCityCode(city);
            newAddressBean.setCountyCode(county);
            newAddressBean.setMemberCode(MemberCode);
            Gson gson = new Gson();
            String json = gson.toJson(newAddressBean);
            // Any successful response closes the screen; the reply content does not change what
            // happens.
            HttpClient.postJson(NetWorkConstant.newAddress, json, new HttpResponseHandler() {
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    String backlogJsonStr = content;
                    String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                    backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                    // Re-enabled before finishing so the button is never left disabled.
                    btn_ok.setClickable(true);
                    finish();
                }

                public void onFailure(Request request, IOException e) {
                    super.onFailure(request, e);
                    // On failure the form stays open and the button is re-enabled so the user can
                    // submit again.
                    ToastUtil.showToast("请求网络失败，请检测网络");
                    btn_ok.setClickable(true);
                }
            });
        }
    }

}
