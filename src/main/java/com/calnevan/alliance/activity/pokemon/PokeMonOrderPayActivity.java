/*
 * Payment screen for a shop order. It reads the order number and total from the launching Intent,
 * loads member code, token and both balances from shared preferences, and shows the total and
 * balances. Choosing balance payment, or opening with a zero total, starts the 60-second resend
 * countdown, asks the server to send a phone code and opens a dialog where that code is entered
 * and posted with the order number; a success reply opens the shop order list. Choosing WeChat
 * posts the order on a worker thread, builds a PayReq from the returned data and hands it to the
 * WeChat SDK. The order number is kept in a static field exposed through static accessors.
 */
package com.calnevan.alliance.activity.pokemon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.order.OrderDeatils;
import com.calnevan.alliance.activity.order.ShopOrder;
import com.calnevan.alliance.common.Constants;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.WxPayAction;
import com.calnevan.alliance.utils.Md5Util;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class PokeMonOrderPayActivity extends Activity implements OnClickListener {
	private TextView tv_amount, tv_ep_balance, tv_coupon_balance;
	/**
	 * Order total from the "totalPrice" extra; it is compared with the stored balance and
	 * formatted to two decimals for display.
	 */
	private Double mAmount;
	/**
	 * Resend countdown whose callbacks update btn_again, which EP_pay assigns; both places that
	 * start it call EP_pay in the same step.
	 */
	private TimeCount time;
	private IWXAPI api;

	String ep;
	static Context content;
	Button btn_again;
	EditText et_Moblie, et_test;
	String MemberCode;
	String Token;
	String Validation = null;
	private String goodsTicket;
	/**
	 * Static, so it is readable through getOrderNo without an instance; onCreate overwrites it
	 * from each launch Intent.
	 */
	static String OrderNo;
	static Intent intent1;

	public static String getOrderNo() {
		return OrderNo;
	}

	public static void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pokemon_oder_pay);
		// 60 000 ms counted in 1 000 ms ticks, shown on the resend button as whole seconds left.
		time = new TimeCount(60000, 1000);
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
		Intent intent = getIntent();
		// getExtras() must not be null; a missing "totalPrice" key reads as 0.0, which initData
		// treats as a zero-total order.
		mAmount = intent.getExtras().getDouble("totalPrice");
		OrderNo = intent.getStringExtra("OrderNo");
		// initData runs first because initView displays the ep and goodsTicket values it loads.
		initData();
		initView();
	}

	private void initData() {
		MemberCode = SharedPreferencesUtil.getString(PokeMonOrderPayActivity.this, "MemberCode");
		Token = SharedPreferencesUtil.getString(PokeMonOrderPayActivity.this, "token");
		ep = SharedPreferencesUtil.getString(PokeMonOrderPayActivity.this, "money");
		goodsTicket = SharedPreferencesUtil.getString(PokeMonOrderPayActivity.this, "GoodsTicket");
		// A zero total skips method selection: the code is requested and the confirmation dialog
		// opens at once, on the balance-payment path.
		if (0 == mAmount) {
			time.start();
			getMoblieCode();
			EP_pay();
		}
	}

	private void initView() {
		findViewById(R.id.ll_goback).setOnClickListener(this);
		findViewById(R.id.rl_pay_coupon).setOnClickListener(this);
		findViewById(R.id.rl_pay_ep).setOnClickListener(this);
		findViewById(R.id.rl_pay_wx).setOnClickListener(this);
		findViewById(R.id.rl_pay_zfb).setOnClickListener(this);
		tv_amount = (TextView) findViewById(R.id.tv_cart_total);
		tv_ep_balance = (TextView) findViewById(R.id.tv_ep_balance);
		tv_ep_balance.setText(ep + ")");
		tv_coupon_balance = (TextView) findViewById(R.id.tv_coupon_balance);
		tv_coupon_balance.setText(goodsTicket + ")");
		// Example: a total of 12.5 is shown as "￥ 12.50"; the decimal mark follows the device
		// locale.
		String price = String.format(Locale.getDefault(), "%.2f", mAmount);
		tv_amount.setText("￥ " + price);
		MemberCode = SharedPreferencesUtil.getString(this, "MemberCode");
		Gson gson = new Gson();
		gson.toJson(MemberCode);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_goback:
			Intent intent = new Intent(this, OrderDeatils.class);
			// Reopens the order detail screen with the same order number and WwwType this screen
			// was given, then closes this one.
			String orderNo = this.getIntent().getExtras().getString("OrderNo");
			intent.putExtra("WwwType", getIntent().getStringExtra("WwwType"));
			intent.putExtra("OrderNo", orderNo);
			startActivity(intent);
			finish();
			break;
		case R.id.rl_pay_ep:

			// Double.valueOf throws if the stored balance is missing or not numeric. Example:
			// balance "100.00" with total 80 proceeds; total 120 shows the insufficient-balance
			// toast.
			if (Double.valueOf(ep) >= mAmount) {
				time.start();
				getMoblieCode();
				EP_pay();
			} else {
				ToastUtil.showToast("余额不足，请选择其他方式支付或者充值");
			}
			break;
		case R.id.rl_pay_wx:
			WxPayAction wxPayAction = new WxPayAction();
			wxPayAction.setPayUseing("shopping");
			wxPayAction.setWwwType(getIntent().getStringExtra("WwwType"));
			// The request runs off the main thread and this activity finishes at once; the WeChat
			// call happens later in the response handler.
			new Thread(new UseWxPay()).start();
			this.finish();
			break;
		case R.id.rl_pay_zfb:
			Toast.makeText(PokeMonOrderPayActivity.this, "接口对接中、请等待", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_pay_coupon:
			ToastUtil.showToast("购物券支付");
		default:
			break;
		}
	}

	/**
	 * Each call builds a new dialog and replaces et_Moblie and btn_again, which the confirm
	 * handler and the countdown read.
	 */
	private void EP_pay() {
		final Dialog lDialog = new Dialog(PokeMonOrderPayActivity.this, R.style.Translucent_NoTitle);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_eppay);
		et_Moblie = (EditText) lDialog.findViewById(R.id.et_Moblie);
		Validation = et_Moblie.getText().toString().trim();
		btn_again = (Button) lDialog.findViewById(R.id.btn_againMobile);
		ImageView iv_back = (ImageView) lDialog.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				lDialog.dismiss();
				Toast.makeText(PokeMonOrderPayActivity.this, "取消", Toast.LENGTH_SHORT).show();
			}
		});
		TextView tv_ok_pay = (TextView) lDialog.findViewById(R.id.tv_ok_pay);
		tv_ok_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Validation = et_Moblie.getText().toString().trim();
				// Rejects an empty code and the literal text "null"; only a non-empty code is
				// posted with the order number.
				if (Validation.equals("") || Validation.equals("null")) {
					ToastUtil.showToast("请输入验证码");
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("MemberCode", MemberCode);
					map.put("OrderNo", OrderNo);
					map.put("Validation", et_Moblie.getText().toString().trim());
					map.put("Token", Token);
					Gson gson = new Gson();
					String jsonstr = gson.toJson(map);
					HttpClient.postJson(NetWorkConstant.EP_PAY, jsonstr, new HttpResponseHandler() {

						@Override
						public void handleSuccessMessage(int statusCode, Headers headers, String jsonStr) {
							super.onSuccess(statusCode, headers, jsonStr);
							String backlogJsonStr = jsonStr;
							// The reply comes as a quoted, escaped JSON string: backslashes are
							// dropped and the first and last characters cut off, so
							// "{\"msg\":\"ok\"}" in quotes becomes {"msg":"ok"}.
							backlogJsonStr = backlogJsonStr.replace("\\", "");
							if (backlogJsonStr != null) {
								backlogJsonStr = backlogJsonStr.substring(1, backlogJsonStr.length() - 1);
							}
							try {
								JSONObject jsonObject = new JSONObject(backlogJsonStr);
								String BackLogIds = jsonObject.optString("data");
								// Success is recognised only by this exact text in "data"; any
								// other value shows the server's "msg" and closes the dialog while
								// the screen stays.
								if (BackLogIds.equals("支付成功")) {
									ToastUtil.showToast("支付成功");
									Intent intent = new Intent(PokeMonOrderPayActivity.this, ShopOrder.class);
									// The order list is opened with WwwType fixed to "jm",
									// whatever value this screen received.
									intent.putExtra("WwwType", "jm");
									startActivity(intent);
									finish();
									lDialog.dismiss();
								} else {
									ToastUtil.showToast(jsonObject.optString("msg"));
									lDialog.dismiss();
								}
							} catch (JSONException e) {
								// A malformed reply is only logged and the dialog stays open.
								e.printStackTrace();
							}
						}
					});
				}

			}
		});
		btn_again.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(PokeMonOrderPayActivity.this, "已发送验证码", Toast.LENGTH_SHORT).show();
				// Only the code request is repeated; the countdown is not restarted.
				getMoblieCode();
			}
		});
		lDialog.show();
	}

	/**
	 * 请求发送手机验证码
	 */
	private void getMoblieCode() {
		// Member code and token are reread from preferences on every request.
		MemberCode = SharedPreferencesUtil.getString(PokeMonOrderPayActivity.this, "MemberCode");
		Token = SharedPreferencesUtil.getString(PokeMonOrderPayActivity.this, "token");
		Map<String, String> map = new HashMap<String, String>();
		map.put("MemberCode", MemberCode);
		map.put("Token", Token);
		Gson gson = new Gson();
		String jsonstr = gson.toJson(map);
		HttpClient.postJson(NetWorkConstant.EP_MOBILE, jsonstr, new HttpResponseHandler() {

			@Override
			public void handleSuccessMessage(int statusCode, Headers headers, String jsonStr) {
				super.onSuccess(statusCode, headers, jsonStr);

				String backlogJsonStr = jsonStr;
				backlogJsonStr = backlogJsonStr.replace("\\", "");
				// The unwrapped reply is not used further, so nothing is shown on success or
				// failure.
				backlogJsonStr = backlogJsonStr.substring(1, backlogJsonStr.length() - 1);

			}
		});
	}

	private long genTimeStamp() {
		// Seconds since the Unix epoch.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * 生成随机字符串
	 */
	private String genNonceStr() {
		Random random = new Random();
		// MD5 of a random number from 0 to 9999 as text, so there are at most 10 000 distinct
		// results.
		return Md5Util.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}

	/**
	 * 重发验证码倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// At the end the button shows the resend text and accepts clicks again; the background
			// set in onTick is kept.
			btn_again.setText("重发");
			btn_again.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick disables the button and shows whole seconds left, e.g. 59 500 ms remaining
			// shows "59秒".
			btn_again.setClickable(false);
			btn_again.setText((millisUntilFinished / 1000) + "秒");
			btn_again.setBackgroundResource(R.drawable.text_img_no);
		}
	}

	/**
	 * 微信支付
	 */
	public class UseWxPay implements Runnable {
		@Override
		public void run() {
			// Reloads member code and token from preferences before the request is built; OrderNo
			// comes from the static field.
			initData();
			Map<String, String> map = new HashMap<String, String>();
			map.put("OrderNo", OrderNo);
			map.put("MemberCode", MemberCode);
			map.put("Token", Token);
			Gson gson = new Gson();
			String jsonstr = gson.toJson(map);
			HttpClient.postJson(NetWorkConstant.wxPay, jsonstr, new HttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, String jsonStr) {
					super.onSuccess(statusCode, jsonStr);
					String backlogJsonStr = jsonStr;
					backlogJsonStr = backlogJsonStr.replace("\\", "");
					// Same unwrapping as the balance-payment reply: backslashes removed, outer
					// quotes cut.
					backlogJsonStr = backlogJsonStr.substring(1, backlogJsonStr.length() - 1);
					try {
						JSONObject object = new JSONObject(backlogJsonStr);
						// getJSONObject throws if "data" is absent or not an object; the catch
						// then logs it and nothing is sent to WeChat.
						JSONObject data = object.getJSONObject("data");
						String noncestr = data.optString("noncestr");
						String timeStamp = data.optString("timestamp");
						String prepayid = data.optString("prepayid");
						String sign = data.optString("sign");

						// A fresh API instance is created and registered here; the api field from
						// onCreate is not used for the payment call.
						IWXAPI api = WXAPIFactory.createWXAPI(PokeMonOrderPayActivity.this, null);
						api.registerApp(Constants.APP_ID);
						PayReq request = new PayReq();
						request.appId = "YOUR_WX_APP_ID";
						request.partnerId = "YOUR_WX_PARTNER_ID";
						request.prepayId = prepayid;
						// The fixed package value goes with the server-supplied prepay id, nonce,
						// timestamp and sign; appId and partnerId are literals set here.
						request.packageValue = "Sign=WXPay";
						request.nonceStr = noncestr;
						request.timeStamp = timeStamp;
						request.sign = sign;
						// Shows whether the installed WeChat reports an API level at or above the
						// threshold, before the request is sent either way.
						ToastUtil.showToast("是否支持支付" + (api.getWXAppSupportAPI() >= 570425345));
						ToastUtil.showToast("正在调起支付");
						// sendReq passes the request to the WeChat app; the payment result does
						// not come back through this method.
						api.sendReq(request);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
