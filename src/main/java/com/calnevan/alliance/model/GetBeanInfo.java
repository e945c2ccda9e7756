package com.calnevan.alliance.model;

/**
 * Level name and EP read from the whole answer of BindMemberLevelMoney.
 */
public class GetBeanInfo extends GetInfoResponseBean.DataBean {
}
