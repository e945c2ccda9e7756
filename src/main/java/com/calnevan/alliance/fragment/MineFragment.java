/*
 * Shows the signed-in member's profile page, with a guest panel instead when no session matches.
 * On each create, start and resume it rebinds the views, fills them from SharedPreferences values,
 * and, when a token is stored, posts the member code and token to getBaseInfo so that the answer
 * can refresh both the views and the cache. Every click first sends a session check through
 * isToken, which can wipe the cached session. It then opens either the login screen or the chosen
 * feature, based on the stored isMember flag. A QR scan started here comes back through
 * onActivityResult under REQUEST_CODE.
 */
package com.calnevan.alliance.fragment;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calnevan.alliance.R;
import com.calnevan.alliance.View.CircleTransform;
import com.calnevan.alliance.activity.ev.IntegralActivity;
import com.calnevan.alliance.activity.home.MsgPushActivity;
import com.calnevan.alliance.activity.mine.AccountActivity;
import com.calnevan.alliance.activity.mine.AddressActivty;
import com.calnevan.alliance.activity.mine.CollectActivity;
import com.calnevan.alliance.activity.mine.ConsumerActivity;
import com.calnevan.alliance.activity.mine.CustomerServiceActivity;
import com.calnevan.alliance.activity.mine.ErweimaActivity;
import com.calnevan.alliance.activity.mine.LoginActivity;
import com.calnevan.alliance.activity.mine.RegisterActivity;
import com.calnevan.alliance.activity.mine.SaoErWeiMaActivity;
import com.calnevan.alliance.activity.mine.SettingActivity;
import com.calnevan.alliance.activity.mine.VipActivity;
import com.calnevan.alliance.activity.order.ShopOrder;
import com.calnevan.alliance.activity.pokemon.PokemonActivity;
import com.calnevan.alliance.activity.seller.SellerOrder;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.GetBaseInfoBean;
import com.calnevan.alliance.model.GetInfoResponseBean;
import com.calnevan.alliance.model.LoginResponseBean;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Request;

/**
 * A simple {@link Fragment} subclass.
 */
public class MineFragment extends Fragment implements View.OnClickListener{

    /**
     * Set in onCreateView; every findViewById in initView goes through it, so initView can only
     * run once the view has been inflated.
     */
    private View root;
    private TextView tv_frag_main_balance,tv_frag_ep_orderform,tv_frag_ev_orderform,tv_main_username,tv_main_edit,tvRegister,tv_account;
    private ImageView iv_head_icon,iv_saoerweima,shezhi,msg,iv_code;
    private RelativeLayout rl_shopMerchant,rl_shopOrder,rl_collect,rl_addressAdministration,
            rl_activateVip,rl_customerService,rl_integral,rl_pokemon,rl_member;
    /**
     * Loaded from the "token" key by initData and sent as the request body's token by both
     * initSingle and isToken, so those two see whatever initData last read.
     */
    private String token = null;
    private String levename,ep,integral,consume;
    private LinearLayout ll_balance,ll_ev,ll_ep;
    /**
     * In-memory membership flag, mirrored into the "isMember" preference by the request callbacks;
     * onClick reloads it from that preference rather than trusting this copy.
     */
    private boolean isMember;
    private String appinfo;
    private GetBaseInfoBean getBaseInfoBean;
    /**
     * Last getBaseInfo answer that parsed; null until one arrives, and the click handlers prefer
     * its data over the cached strings whenever it is present.
     */
    private GetInfoResponseBean getInfoResponseBean;
    /**
     * Host activity, taken in onActivityCreated; Glide loads and the callbacks' putBoolean calls
     * use it.
     */
    private Activity context;
    private RelativeLayout nomember;

    /**
     * Only inflates the layout; views are looked up later, because onActivityCreated, onStart and
     * onResume each rebind them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_mine, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Captured before initData runs, because initData may hand it to Glide when a cached
        // session is shown.
        context=getActivity();
        initView();
        // initData reads the token that initSingle sends, so it runs first.
        initData();
        initSingle();
    }

    /**
     * onStart and onResume both rebind and reload, so coming back from any screen opened here
     * repaints the panel from the cache and, when a token is stored, asks the server again.
     */
    @Override
    public void onStart() {
        super.onStart();
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        initView();
        initData();
    }

    /**
     * Re-finding the same views on every call is harmless, since they all come from the one root
     * view; the call order matters because initData writes into these fields right after.
     */
    private void initView() {
        tvRegister = (TextView) root.findViewById(R.id.tv_register);
        rl_integral = (RelativeLayout) root.findViewById(R.id.rl_integral);
        rl_pokemon = (RelativeLayout) root.findViewById(R.id.rl_pokemon);
        ll_balance = (LinearLayout) root.findViewById(R.id.ll_main_balance);
        rl_activateVip = (RelativeLayout) root.findViewById(R.id.activate_vip);
        rl_addressAdministration = (RelativeLayout) root.findViewById(R.id.address_administration);
        rl_shopMerchant = (RelativeLayout) root.findViewById(R.id.shop_merchant);
        rl_shopOrder = (RelativeLayout) root.findViewById(R.id.shop_order);
        rl_collect = (RelativeLayout) root.findViewById(R.id.collect);
        rl_customerService = (RelativeLayout) root.findViewById(R.id.customer_service);
        ll_ep = (LinearLayout) root.findViewById(R.id.ll_ep);
        ll_ev = (LinearLayout) root.findViewById(R.id.ll_ev);
        tv_account = (TextView) root.findViewById(R.id.tv_account);
        iv_saoerweima = (ImageView) root.findViewById(R.id.iv_saoerweima);
        iv_code = (ImageView) root.findViewById(R.id.iv_code);
        rl_member = (RelativeLayout) root.findViewById(R.id.rl_member);
        nomember=(RelativeLayout) root.findViewById(R.id.rl_nomember);
        tv_main_username = (TextView) root.findViewById(R.id.tv_main_username);
        iv_head_icon = (ImageView) root.findViewById(R.id.iv_head_icon);
        tv_main_edit = (TextView) root.findViewById(R.id.tv_main_edit);
        tv_frag_main_balance = (TextView) root.findViewById(R.id.tv_frag_main_balance);
        tv_frag_ev_orderform = (TextView) root.findViewById(R.id.tv_frag_ev_orderform);
        tv_frag_ep_orderform = (TextView) root.findViewById(R.id.tv_frag_ep_orderform);
        shezhi = (ImageView) root.findViewById(R.id.shezhi);
        msg = (ImageView) root.findViewById(R.id.msg);
        // Starts from the guest panel; initData switches to the member panel only when the stored
        // token matches "token1", and initSingle switches when getBaseInfo answers with status 1.
        rl_member.setVisibility(View.INVISIBLE);
        nomember.setVisibility(View.VISIBLE);
    }



    /**
     * Shows the cached profile at once when it belongs to the current token, then leaves the
     * server refresh to initSingle. Cache keys map to views as follows: "Token" feeds
     * tv_frag_main_balance, "money" feeds tv_frag_ep_orderform and "consume" feeds
     * tv_frag_ev_orderform.
     */
    private void initData() {
        token = SharedPreferencesUtil.getString(getContext(),"token");
        levename=SharedPreferencesUtil.getString(getContext(),"LevelName");
        ep=SharedPreferencesUtil.getString(getContext(),"money");
        integral=SharedPreferencesUtil.getString(getContext(),"consume");
        consume=SharedPreferencesUtil.getString(getContext(),"Token");
        // With no stored token, no request is sent from here at all, and the panel falls back to
        // zero balances.
        if (token != null) {
            String token1 = SharedPreferencesUtil.getString(getContext(),"token1");
            // initSingle writes "token1" only after a status 1 answer, so a match means the cached
            // profile came from this same session; any other token only triggers a refresh.
            if (token.equals(token1)) {
                nomember.setVisibility(View.INVISIBLE);
                rl_member.setVisibility(View.VISIBLE);
                // An empty or missing nickname falls back to the member code, so for example a
                // member with NickName "" and MemberCode "A100" is shown as "A100".
                if (SharedPreferencesUtil.getString( getContext(), "NickName") != null && !"".equals(SharedPreferencesUtil.getString( getContext(), "NickName"))) {
                    tv_main_username.setText(SharedPreferencesUtil.getString(getContext(), "NickName"));
                } else {
                    tv_main_username.setText(SharedPreferencesUtil.getString(getContext(), "MemberCode"));
                }
                tv_main_edit.setText(SharedPreferencesUtil.getString(getContext(), "LevelName"));
                tv_frag_main_balance.setText(SharedPreferencesUtil.getString(getContext(), "Token"));
                tv_frag_ep_orderform.setText(SharedPreferencesUtil.getString(getContext(), "money"));
                tv_frag_ev_orderform.setText(SharedPreferencesUtil.getString(getContext(), "consume"));
                // A null Photo key shows the bundled portrait; both branches crop the image
                // through CircleTransform.
                if (SharedPreferencesUtil.getString( getContext(), "Photo") == null) {
                    Glide.with(context).load(R.drawable.h_portrait).transform(new CircleTransform(context)).into(iv_head_icon);
                } else {
                    Glide.with(context).load(SharedPreferencesUtil.getString( getContext(), "Photo")).transform(new CircleTransform(context)).into(iv_head_icon);
                }
                // Both branches refresh from the server. Together with the initSingle call in
                // onActivityCreated, the first show with a stored token sends getBaseInfo twice.
                initSingle();
            } else {
                initSingle();
            }
        } else {
            // Guest state: zero balances in the "0.0000" format. isMember is cleared here but is
            // not written to the preference.
            nomember.setVisibility(View.VISIBLE);
            rl_member.setVisibility(View.INVISIBLE);
            tv_frag_main_balance.setText("0.0000");
            tv_frag_ep_orderform.setText("0.0000");
            tv_frag_ev_orderform.setText("0.0000");
            isMember=false;
        }
        // Listeners are reattached on every load; each call just replaces the previous listener
        // with this fragment.
        setOnClickListener();
    }

    /**
     * Sends the member code and token to getBaseInfo. Only the callbacks change the views and the
     * cache, and they do so when the answer arrives, after this method has returned.
     */
    private void initSingle() {
        getBaseInfoBean = new GetBaseInfoBean();
        Gson gson = new Gson();
        getBaseInfoBean.setMemberCode(SharedPreferencesUtil.getString( getContext(), "MemberCode"));
        getBaseInfoBean.setToken(token);
        String json = gson.toJson(getBaseInfoBean);
        HttpClient.postJson(NetWorkConstant.getBaseInfo, json, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode,content);
                // The body arrives as a quoted string with escaped quotes. For example,
                // "{\"Status\":\"1\"}" loses every backslash to become "{"Status":"1"}", and the
                // substring then drops the outer quotes. A body shorter than two characters makes
                // substring throw before the try block starts.
                String backlogJsonStr = content;
                String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length()-1);
                try {
                    // A parse failure, or a null Status or Msg, lands in the catch below, leaving
                    // the views as they were while isMember is still stored.
                    getInfoResponseBean = JSON.parseObject(backlogJsonStr, GetInfoResponseBean.class);
                    // Status "1" is the only answer that shows the member panel and rewrites the
                    // cached profile.
                    if (getInfoResponseBean.getStatus().equals("1")) {
                        nomember.setVisibility(View.INVISIBLE);
                        rl_member.setVisibility(View.VISIBLE);
                        if (getInfoResponseBean.getData().getNickName() != null && !"".equals(getInfoResponseBean.getData().getNickName())) {
                            tv_main_username.setText(getInfoResponseBean.getData().getNickName());
                            SharedPreferencesUtil.putString(getContext(), "NickName", getInfoResponseBean.getData().getNickName());
                        } else {
                            tv_main_username.setText(SharedPreferencesUtil.getString(getContext(), "MemberCode"));
                            // This stores the empty or null nickname as received, so the next
                            // initData also falls back to the member code.
                            SharedPreferencesUtil.putString(getContext(), "NickName", getInfoResponseBean.getData().getNickName());
                        }
                        tv_main_edit.setText(getInfoResponseBean.getData().getLevelName());
                        tv_frag_main_balance.setText(getInfoResponseBean.getData().getToken());
                        // These keys are what initData shows on its fast path and what the click
                        // handlers fall back to when getInfoResponseBean has no data.
                        SharedPreferencesUtil.putString(getContext(), "LevelName", getInfoResponseBean.getData().getLevelName());
                        SharedPreferencesUtil.putString(getContext(), "Token", getInfoResponseBean.getData().getToken());
                        SharedPreferencesUtil.putString(getContext(), "money", getInfoResponseBean.getData().getEp());
                        SharedPreferencesUtil.putString(getContext(), "consume", getInfoResponseBean.getData().getEv());
                        SharedPreferencesUtil.putString(getContext(), "BirthDay", getInfoResponseBean.getData().getBirthDay());
                        SharedPreferencesUtil.putString(getContext(), "Sex", getInfoResponseBean.getData().getSex());
                        SharedPreferencesUtil.putString(getContext(), "GoodsTicket", getInfoResponseBean.getData().getGoodsTicket());
                        tv_frag_ep_orderform.setText(getInfoResponseBean.getData().getEp());
                        tv_frag_ev_orderform.setText(getInfoResponseBean.getData().getEv());
                        // A null Photo is written back as null so initData picks the bundled
                        // portrait too.
                        if (getInfoResponseBean.getData().getPhoto() == null) {
                            Glide.with(context).load(R.drawable.h_portrait).transform(new CircleTransform(context)).into(iv_head_icon);
                            SharedPreferencesUtil.putString(getContext(), "Photo", null);
                        } else {
                            Glide.with(context).load(getInfoResponseBean.getData().getPhoto()).transform(new CircleTransform(context)).into(iv_head_icon);
                            SharedPreferencesUtil.putString(getContext(), "Photo", getInfoResponseBean.getData().getPhoto());
                        }
                        isMember = true;
                        // Marks the cache as belonging to this token, which enables initData's
                        // fast path on the next start or resume.
                        SharedPreferencesUtil.putString(getContext(), "token1", token);
                    }else if (getInfoResponseBean.getMsg().equals("非法访问")) {
                        ToastUtil.showToast("请先登录");
                        nomember.setVisibility(View.VISIBLE);
                        rl_member.setVisibility(View.INVISIBLE);
                        tv_frag_main_balance.setText("0.0000");
                        tv_frag_ep_orderform.setText("0.0000");
                        tv_frag_ev_orderform.setText("0.0000");
                        isMember=false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after both branches and after a caught exception, so the preference always
                // follows isMember once the body has been parsed this far.
                SharedPreferencesUtil.putBoolean(context,"isMember",isMember);
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request,e);
                // With a token stored, a network failure keeps the cached profile on screen and
                // isMember unchanged.
                if (token == null) {
                    nomember.setVisibility(View.VISIBLE);
                    rl_member.setVisibility(View.INVISIBLE);
                    tv_frag_main_balance.setText("0.0000");
                    tv_frag_ep_orderform.setText("0.0000");
                    tv_frag_ev_orderform.setText("0.0000");
                    isMember=false;
                }
                SharedPreferencesUtil.putBoolean(context,"isMember",isMember);
            }
        });
        // Stores isMember as it stands when postJson returns; the callbacks above store it again
        // once the answer has set it.
        SharedPreferencesUtil.putBoolean(getActivity(),"isMember",isMember);
    }

    /**
     * Every view registered here must have a case in onClick to do anything, since onClick
     * dispatches on the view id.
     */
    private void setOnClickListener() {
        rl_integral.setOnClickListener(this);
        rl_pokemon.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        ll_balance.setOnClickListener(this);
        ll_ev.setOnClickListener(this);
        ll_ep.setOnClickListener(this);
        rl_customerService.setOnClickListener(this);
        rl_collect.setOnClickListener(this);
        rl_shopOrder.setOnClickListener(this);
        rl_shopMerchant.setOnClickListener(this);
        rl_activateVip.setOnClickListener(this);
        rl_addressAdministration.setOnClickListener(this);
        tv_account.setOnClickListener(this);
        iv_saoerweima.setOnClickListener(this);
        shezhi.setOnClickListener(this);
        msg.setOnClickListener(this);
        iv_code.setOnClickListener(this);
    }

    /**
     * Links the scan started for the iv_saoerweima click to the result handled in
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 111;

    /**
     * resultCode is not checked; the bundle's result_type alone decides what happens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果（在界面上显示）
        if (requestCode == REQUEST_CODE) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // Type 1 carries the scanned text, which is passed to RegisterActivity under the
                // extra key "识别码"; other types, or a missing extras bundle, do nothing.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    Intent intent=new Intent();
                    intent.putExtra("识别码",result);
                    intent.setClass(getContext(),RegisterActivity.class);
                    startActivity(intent);
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(getActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    /**
     * 检测摄像头
     */
    public static boolean isCameraCanUse() {
        // Probes by opening camera 0. Any exception, for example when there is no camera or access
        // is denied, gives false.
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open(0);
            mCamera.setDisplayOrientation(90);
        } catch (Exception e) {
            canUse = false;
        }
        // Releases only a camera that was opened without error, so the scan activity can open it
        // next.
        if (canUse) {
            mCamera.release();
        }
        return canUse;
    }


    @Override
    public void onClick(View view) {
        // Sends a session check on every click, whatever view was clicked, before the switch
        // runs.
        isToken();
        // Reads the stored flag. The check sent just above updates it only in its callback, so
        // this click may still act on the earlier value.
        isMember=SharedPreferencesUtil.getBoolean(getContext(),"isMember");
        // One intent is shared by all cases; the scan case builds its own because it needs a
        // result or the system settings screen.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_saoerweima: {
                // Without a usable camera, the user is sent to the system settings screen instead
                // of the scanner.
                if(isCameraCanUse()){
                    Intent scanIntent=new Intent(getContext(),SaoErWeiMaActivity.class);
                    startActivityForResult(scanIntent,REQUEST_CODE);
                }else{
                    Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(settingsIntent);
                    ToastUtil.showToast("请设置该应用摄像头权限");
                }
            }
            break;
            // Opens login whatever the membership state.
            case R.id.tv_register:
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_code://自己的二维码
                intent.putExtra("huiyuan",SharedPreferencesUtil.getString( getContext(), "MemberCode"));
                intent.setClass(getActivity(), ErweimaActivity.class);
                startActivity(intent);
                break;
            case R.id.shezhi:
                intent.setClass(getActivity(), SettingActivity.class);
                // Settings gets the flag as an extra instead of reading the preference itself.
                intent.putExtra("isMember",isMember);
                startActivity(intent);
                break;
            case R.id.msg://消息
                // Most entries below follow this gate: guests are sent to LoginActivity, and
                // members go to the feature.
                if (!isMember) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    intent.setClass(getActivity(), MsgPushActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_account:
                if (!isMember) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else{
                    intent.putExtra("NickName",SharedPreferencesUtil.getString( getContext(), "NickName"));
                    intent.putExtra("BirthDay",SharedPreferencesUtil.getString( getContext(), "BirthDay"));
                    intent.putExtra("Sex",SharedPreferencesUtil.getString( getContext(), "Sex"));
                    intent.putExtra("photo",SharedPreferencesUtil.getString( getContext(), "Photo"));
                    intent.setClass(getActivity(), AccountActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_main_balance://消费券
                if (!isMember) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    intent.putExtra("title","消费券");
                    // Prefers the live server answer and falls back to the cached "Token" key, for
                    // example after the fragment was recreated before any answer arrived.
                    if(getInfoResponseBean == null || getInfoResponseBean.getData() == null) {
                        intent.putExtra("balance",SharedPreferencesUtil.getString( getContext(), "Token"));
                    }else{
                        intent.putExtra("balance",getInfoResponseBean.getData().getToken());
                    }
                    intent.setClass(getActivity(), ConsumerActivity.class);
                    startActivity(intent);
                }
                break;
            // ConsumerActivity is shared by the three balance entries, which differ only in their
            // title and in which value is passed as "balance": the Token for the main balance, Ev
            // ("consume") here, and Ep ("money") below.
            case R.id.ll_ev:
                if (!isMember) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    intent.putExtra("title","积分详情");
                    if(getInfoResponseBean == null || getInfoResponseBean.getData() == null) {
                        intent.putExtra("balance",SharedPreferencesUtil.getString( getContext(), "consume"));
                    }else{
                        intent.putExtra("balance",getInfoResponseBean.getData().getEv());
                    }
                    intent.setClass(getActivity(), ConsumerActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_ep:
                if (!isMember) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    intent.putExtra("title","EP详情");
                    if(getInfoResponseBean == null || getInfoResponseBean.getData() == null) {
                        intent.putExtra("balance",SharedPreferencesUtil.getString( getContext(), "money"));
                    }else{
                        intent.putExtra("balance",getInfoResponseBean.getData().getEp());
                    }
                    intent.setClass(getActivity(), ConsumerActivity.class);
                    startActivity(intent);
                }
                break;
            // Integral details need the photo and the Ev balance, taken from the same
            // live-or-cached source as above.
            case R.id.rl_integral:
                if (!isMember) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    if(getInfoResponseBean == null || getInfoResponseBean.getData() == null) {
                        intent.putExtra("photo",SharedPreferencesUtil.getString( getContext(), "Photo"));
                        intent.putExtra("balance",SharedPreferencesUtil.getString( getContext(), "consume"));
                    }else {
                        intent.putExtra("photo",getInfoResponseBean.getData().getPhoto());
                        intent.putExtra("balance",getInfoResponseBean.getData().getEv());
                    }
                    intent.setClass(getActivity(), IntegralActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_pokemon:
                if (!isMember) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    // The cached GoodsTicket and LevelName keys are written only by a status 1
                    // answer in initSingle, so before the first one they hold whatever was stored
                    // earlier.
                    if(getInfoResponseBean == null || getInfoResponseBean.getData() == null) {
                        intent.putExtra("photo",SharedPreferencesUtil.getString( getContext(), "Photo"));
                        intent.putExtra("GoodsTicket",SharedPreferencesUtil.getString( getContext(), "GoodsTicket"));
                        intent.putExtra("LevelName",SharedPreferencesUtil.getString( getContext(), "LevelName"));
                    }else {
                        intent.putExtra("photo",getInfoResponseBean.getData().getPhoto());
                        intent.putExtra("GoodsTicket",getInfoResponseBean.getData().getGoodsTicket());
                        intent.putExtra("LevelName",getInfoResponseBean.getData().getLevelName());
                    }
                    intent.setClass(getActivity(), PokemonActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.shop_order:
                if (!isMember) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    intent.setClass(getActivity(), ShopOrder.class);
                    // ShopOrder is opened with WwwType set to "www".
                    intent.putExtra("WwwType","www");
                    startActivity(intent);
                }
                break;
            case R.id.shop_merchant://我是一个商家
                if (!isMember) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else{
                    intent.setClass(getActivity(), SellerOrder.class);
                    startActivity(intent);
                }
                break;
            case R.id.activate_vip://激活VIP
                if (!isMember) {
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
                } else {
                    intent.setClass(getActivity(),VipActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.address_administration://地址管理
                if (!isMember) {
                    intent.setClass(getActivity(),LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(),AddressActivty.class);
                    startActivity(intent);
                }
                break;
            case R.id.collect://收藏
                if (!isMember) {
                    intent.setClass(getActivity(),LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(),CollectActivity.class);
                    startActivity(intent);
                }
                break;
            // Customer service is the one entry with no membership gate apart from the settings,
            // register, scan and own-code entries.
            case R.id.customer_service://客户服务
                intent.setClass(getActivity(),CustomerServiceActivity.class);
                startActivity(intent);
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Called at the start of every click. It is the only place that clears the cached profile
     * keys, and a network failure here also switches the panel to the guest view.
     */
    private void isToken(){
        // Sends the same member code and token body as initSingle, but to the sign-in state
        // endpoint to check whether the session is still valid.
        GetBaseInfoBean getBaseInfoBean = new GetBaseInfoBean();
        Gson gson= new Gson();
        getBaseInfoBean.setMemberCode(SharedPreferencesUtil.getString( getContext(), "MemberCode"));
        getBaseInfoBean.setToken(token);
        String json = gson.toJson(getBaseInfoBean);
        HttpClient.postJson(NetWorkConstant.IsMemberSignIn, json, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode,content);
                String backlogJsonStr = content;
                // Unwraps the quoted body the same way as initSingle, before Gson parses it.
                String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length()-1);
                // The new instance only supplies the class for fromJson; Gson returns a separate
                // object, which replaces it.
                LoginResponseBean loginResponseBean= new LoginResponseBean();
                Gson gson = new Gson();
                loginResponseBean = gson.fromJson(backlogJsonStr, loginResponseBean.getClass());
                // Only the exact message 非法访问 ends the session.
                if("非法访问".equals(loginResponseBean.getMsg())) {
                    // Clears the session keys so the next initData finds no token and shows the
                    // guest panel. "token1" and "Photo" are not touched here.
                    isMember=false;
                    SharedPreferencesUtil.putString(getContext(),"token",null);
                    SharedPreferencesUtil.putString(getContext(),"MemberCode",null);
                    SharedPreferencesUtil.putString(getContext(), "LevelName", null);
                    SharedPreferencesUtil.putString(getContext(), "Token", null);
                    SharedPreferencesUtil.putString(getContext(), "money", null);
                    SharedPreferencesUtil.putString(getContext(), "consume", null);
                    SharedPreferencesUtil.putString(getContext(), "BirthDay", null);
                    SharedPreferencesUtil.putString(getContext(), "Sex", null);
                    SharedPreferencesUtil.putString(getContext(), "GoodsTicket", null);
                    SharedPreferencesUtil.putString(getContext(), "NickName", null);
                    ToastUtil.showToast("登录失效，请重新登录");
                } else {
                    isMember = true;
                }
                SharedPreferencesUtil.putBoolean(context,"isMember",isMember);
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request,e);
                ToastUtil.showToast("请检查网络");
                nomember.setVisibility(View.VISIBLE);
                rl_member.setVisibility(View.INVISIBLE);
                tv_frag_main_balance.setText("0.0000");
                tv_frag_ep_orderform.setText("0.0000");
                tv_frag_ev_orderform.setText("0.0000");
                isMember=false;
                SharedPreferencesUtil.putBoolean(context,"isMember",isMember);
            }
        });
        // Same as in initSingle: records isMember as it stands when postJson returns, and the
        // callbacks again once the answer has set it.
        SharedPreferencesUtil.putBoolean(getActivity(),"isMember",isMember);
    }
}
