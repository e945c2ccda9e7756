package com.calnevan.alliance.fragment.sellerOrderState;

import com.calnevan.alliance.fragment.orderState.StayEvaluation;

/**
 * 商家订单: 待评价, the order list of StayEvaluation.
 */
public class SellerStayEvaluationOrder extends StayEvaluation {
}
