package com.calnevan.alliance.fragment.sellerOrderState;

import com.calnevan.alliance.fragment.orderState.AllOrder;

/**
 * 商家订单: 全部订单, the order list of AllOrder.
 */
public class SellerAllOrder extends AllOrder {
}
