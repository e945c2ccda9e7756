/*
 * Lets the user choose a preset top-up amount or type one for the member code saved in shared
 * preferences, then, on the WeChat button, posts the amount, member code and token as JSON and
 * passes the returned prepay fields to the WeChat SDK. The shared state is rechargeFee: each
 * preset tile overwrites it with its own label text and the text watcher overwrites it with
 * whatever is typed, so the last action wins. verifyRechargeMsg checks that value before
 * UseWxRecharge sends it. The other payment button only shows a toast.
 */
package com.calnevan.alliance.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calnevan.alliance.R;
import com.calnevan.alliance.common.Constants;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.WxPayAction;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back control, the five amount tiles, the free-amount field and both
 * payment buttons in one switch.
 */
public class EpRechargeActivity extends Activity implements
        View.OnClickListener {
	/**
	 * 充值账户
	 */
	private TextView et_account;
	/**
	 * 支付按钮
	 */
	private Button btn_ep_wx, btn_ep_zfb;
	/**
	 * 充值金额
	 */
	private TextView btn_ep_50, btn_ep_100, btn_ep_200, btn_ep_500,
			btn_ep_1000;
	/**
	 * 其他金额
	 */
	private EditText et_ep_ohter;
	/**
	 * 充值会员标号
	 */
	private String MemberCode;
	/**
	 * 充值金额
	 */
	private String rechargeFee;

	/**
	 * 充值的会员号
	 */
	private String rechargeMumber;
	/**
	 * 验证Token
	 */
	private String Token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ep_layout);
		// initData must run first because initUI puts MemberCode into the account view.
		initData();
		initUI();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Member code and token are read once here and reused by every request this screen sends,
		// so later changes to the stored values are not seen while the screen is open.
		MemberCode = SharedPreferencesUtil.getString(this, "MemberCode");
		Token = SharedPreferencesUtil.getString(this, "token");
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		this.findViewById(R.id.ll_goback).setOnClickListener(this);
		// 当前账号
		et_account = (TextView) this.findViewById(R.id.et_account);
		// The account view is only written, never read back, so requests always carry MemberCode
		// from preferences rather than the displayed text.
		et_account.setText(MemberCode);
		btn_ep_50 = (TextView) this.findViewById(R.id.btn_ep_50);
		btn_ep_100 = (TextView) this.findViewById(R.id.btn_ep_100);
		btn_ep_200 = (TextView) this.findViewById(R.id.btn_ep_200);
		btn_ep_500 = (TextView) this.findViewById(R.id.btn_ep_500);
		btn_ep_1000 = (TextView) this.findViewById(R.id.btn_ep_1000);
		et_ep_ohter = (EditText) this.findViewById(R.id.et_ep_ohter);
		btn_ep_50.setOnClickListener(this);
		btn_ep_100.setOnClickListener(this);
		btn_ep_200.setOnClickListener(this);
		btn_ep_500.setOnClickListener(this);
		btn_ep_1000.setOnClickListener(this);
		// Tapping the free-amount field only changes its look; rechargeFee changes only when text
		// is typed, through the watcher below.
		et_ep_ohter.setOnClickListener(this);
		et_ep_ohter.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Every edit overwrites rechargeFee, including one that clears the field to "",
				// which verifyRechargeMsg treats as no amount chosen; a tile tapped later replaces
				// the typed amount even though the text stays in the field.
				rechargeFee = s.toString();

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		btn_ep_wx = (Button) this.findViewById(R.id.btn_ep_wx);
		btn_ep_zfb = (Button) this.findViewById(R.id.btn_ep_zfb);
		btn_ep_wx.setOnClickListener(this);
		btn_ep_zfb.setOnClickListener(this);
	}

	/*
	 * 全局触摸事件：有焦点时隐藏软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent runs only for touches that no view consumed, so tapping blank
		// space with a focused view hides the keyboard and returns whether it was hidden.
		boolean result = false;
		if (getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			result = mInputMethodManager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), 0);

		} else {
			result = super.onTouchEvent(event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ll_goback:
			onBackPressed();
			break;
		// Each amount case marks its own tile as checked, resets the other four tiles and the
		// free-amount field to the plain background, and hides the field's cursor; rechargeFee
		// becomes the tile's label text exactly as displayed, and that string is sent as Money
		// unchanged.
		case R.id.btn_ep_50:
			btn_ep_50.setBackgroundResource(R.drawable.ep_button_checked);
			rechargeFee = btn_ep_50.getText().toString();
			btn_ep_100.setBackgroundResource(R.drawable.ep_button);
			btn_ep_200.setBackgroundResource(R.drawable.ep_button);
			btn_ep_500.setBackgroundResource(R.drawable.ep_button);
			btn_ep_1000.setBackgroundResource(R.drawable.ep_button);
			et_ep_ohter.setBackgroundResource(R.drawable.ep_button);
			et_ep_ohter.setCursorVisible(false);
			break;
		case R.id.btn_ep_100:
			btn_ep_100.setBackgroundResource(R.drawable.ep_button_checked);
			rechargeFee = btn_ep_100.getText().toString();
			btn_ep_50.setBackgroundResource(R.drawable.ep_button);
			btn_ep_200.setBackgroundResource(R.drawable.ep_button);
			btn_ep_500.setBackgroundResource(R.drawable.ep_button);
			btn_ep_1000.setBackgroundResource(R.drawable.ep_button);
			et_ep_ohter.setBackgroundResource(R.drawable.ep_button);
			et_ep_ohter.setCursorVisible(false);
			break;
		case R.id.btn_ep_200:
			btn_ep_200.setBackgroundResource(R.drawable.ep_button_checked);
			rechargeFee = btn_ep_200.getText().toString();
			btn_ep_100.setBackgroundResource(R.drawable.ep_button);
			btn_ep_50.setBackgroundResource(R.drawable.ep_button);
			btn_ep_500.setBackgroundResource(R.drawable.ep_button);
			btn_ep_1000.setBackgroundResource(R.drawable.ep_button);
			et_ep_ohter.setBackgroundResource(R.drawable.ep_button);
			et_ep_ohter.setCursorVisible(false);
			break;
		case R.id.btn_ep_500:
			btn_ep_500.setBackgroundResource(R.drawable.ep_button_checked);
			rechargeFee = btn_ep_500.getText().toString();
			btn_ep_100.setBackgroundResource(R.drawable.ep_button);
			btn_ep_200.setBackgroundResource(R.drawable.ep_button);
			btn_ep_50.setBackgroundResource(R.drawable.ep_button);
			btn_ep_1000.setBackgroundResource(R.drawable.ep_button);
			et_ep_ohter.setBackgroundResource(R.drawable.ep_button);
			et_ep_ohter.setCursorVisible(false);
			break;
		case R.id.btn_ep_1000:
			btn_ep_1000.setBackgroundResource(R.drawable.ep_button_checked);
			rechargeFee = btn_ep_1000.getText().toString();
			btn_ep_100.setBackgroundResource(R.drawable.ep_button);
			btn_ep_200.setBackgroundResource(R.drawable.ep_button);
			btn_ep_500.setBackgroundResource(R.drawable.ep_button);
			btn_ep_50.setBackgroundResource(R.drawable.ep_button);
			et_ep_ohter.setBackgroundResource(R.drawable.ep_button);
			et_ep_ohter.setCursorVisible(false);
			break;
		// Selecting the field highlights it and shows the cursor but keeps whatever amount a tile
		// set earlier until the user types.
		case R.id.et_ep_ohter:
			et_ep_ohter.setBackgroundResource(R.drawable.ep_button_checked);
			btn_ep_100.setBackgroundResource(R.drawable.ep_button);
			btn_ep_200.setBackgroundResource(R.drawable.ep_button);
			btn_ep_500.setBackgroundResource(R.drawable.ep_button);
			btn_ep_1000.setBackgroundResource(R.drawable.ep_button);
			btn_ep_50.setBackgroundResource(R.drawable.ep_button);
			et_ep_ohter.setCursorVisible(true);

			break;
		case R.id.btn_ep_wx:
			et_ep_ohter.setCursorVisible(false);
			WxPayAction wxPayAction = new WxPayAction();
			wxPayAction.setPayUseing("recharge");
			wxPayAction.setWwwType("zg");
			// Whether payment starts depends entirely on the checks in verifyRechargeMsg.
			verifyRechargeMsg();
			break;
		case R.id.btn_ep_zfb:
			et_ep_ohter.setCursorVisible(false);
			// This path only echoes member code and amount in a toast and sends no request.
			ToastUtil.showToast(MemberCode + "----" + "支付宝支付" + "----"+ rechargeFee);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取用户是否存在
	 */
	private void getIsExistMember() {
		// Sends memberCode as a query parameter; both callbacks only defer to the base handler, so
		// the answer changes nothing on this screen.
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberCode", MemberCode);
		HttpClient.get(NetWorkConstant.GetIsExistMember, map,
				new HttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);

					}

					@Override
					public void onFailure(Request request, IOException e) {
						super.onFailure(request, e);
					}
				});

	}

	/**
	 * 验证充值消息
	 */
	private void verifyRechargeMsg() {

		// Null or empty means no tile was chosen and nothing was typed, or typed text was cleared.
		if (rechargeFee == null || rechargeFee.isEmpty()) {
			ToastUtil.showToast("请选择充值金额！");
			return;
		} else if ("0".equals(rechargeFee.substring(0, 1))) {
			ToastUtil.showToast("充值金额输入有误！");
			return;
		}
		// A null member code stops the flow with a prompt before any request is built.
		if (MemberCode == null) {
			ToastUtil.showToast("请输入充值账号！");
			return;
		}
		if (MemberCode == null) {
			ToastUtil.showToast("请输入充值账号！");
			return;
		} else {
			ToastUtil.showToast(MemberCode + "----" + "微信支付" + "----" + rechargeFee);
			// The screen finishes right after the request is queued; the response is handled later
			// in the callback, which still uses this activity as the context for the WeChat API.
			UseWxRecharge();
			finish();
		}

	}

	/**
	 * 用微信支付充值
	 */
	private void UseWxRecharge() {

		Map<String, String> map = new HashMap<String, String>();

		// Gson turns the map into a flat JSON object of three strings, for example
		// {"Money":"100","MemberCode":"…","Token":"…"}; Gson leaves out entries whose value is
		// null by default, so a missing token drops the Token key.
		map.put("Money", rechargeFee);
		map.put("MemberCode", MemberCode);
		map.put("Token", Token);
		Gson gson = new Gson();
		String json = gson.toJson(map);

		HttpClient.postJson(NetWorkConstant.wxRecharge, json,
				new HttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						String backlogJsonStr = content;
						// The body arrives as a JSON string literal wrapping escaped JSON;
						// stripping every backslash and the first and last characters turns
						// "{\"data\":{…}}" into {"data":{…}}, and any backslash inside real values
						// is removed as well.
						backlogJsonStr = backlogJsonStr.replace("\\", "");
						backlogJsonStr = backlogJsonStr
								.substring(1, backlogJsonStr.length() - 1);
						try {
							JSONObject object = new JSONObject(backlogJsonStr);
							// getJSONObject throws when "data" is absent, which is caught below
							// and only printed, while optString yields "" for any missing field.
							JSONObject object1 = object.getJSONObject("data");
							String noncestr = object1.optString("noncestr");
							String timeStamp = object1.optString("timestamp"); // 时间戳
							String prepayid = object1.optString("prepayid");
							String sign = object1.optString("sign");
							IWXAPI api = WXAPIFactory.createWXAPI(EpRechargeActivity.this,
									null);
							// The app id from Constants is registered with the SDK before any
							// request is sent through this api instance.
							api.registerApp(Constants.APP_ID);
							PayReq request = new PayReq();
							request.appId = "YOUR_WX_APP_ID";
							request.partnerId = "YOUR_WX_PARTNER_ID";
							request.prepayId = prepayid;
							// "Sign=WXPay" is the fixed package value the WeChat SDK expects for
							// an app payment request.
							request.packageValue = "Sign=WXPay";
							request.nonceStr = noncestr;
							request.timeStamp = timeStamp; // 时间戳
							request.sign = sign;
							request.openId = "EpRecharge";
							// The support check is only shown to the user; the request is sent
							// whatever the result.
							ToastUtil.showToast("是否支持支付"
									+ String.valueOf(api.getWXAppSupportAPI()
											>= 570425345));
							ToastUtil.showToast("正在调起支付");

							// sendReq hands the request to the WeChat app; the payment result
							// comes back outside this class.
							api.sendReq(request);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Running it reloads MemberCode and Token from preferences through initData and touches no
	 * views.
	 */
	public class UseWxPay implements Runnable {
		@Override
		public void run() {
			initData();
		}
	}
}
