package com.calnevan.alliance.fragment.sellerOrderState;

import com.calnevan.alliance.fragment.orderState.StayPay;

/**
 * 商家订单: 待支付, the order list of StayPay.
 */
public class SellerStayPay extends StayPay {
}
