package com.calnevan.alliance.common;

/**
 * 常量类
 */
public class Constants {
	/**
	 * APP_ID 替换为你的应用从官方网站申请到的合法appId
	 */
	public static String APP_ID = "YOUR_APP_ID";

	/**
	 * 微信支付商户号
	 */
	public static String MCH_ID = "YOUR_MCH_ID";
}
