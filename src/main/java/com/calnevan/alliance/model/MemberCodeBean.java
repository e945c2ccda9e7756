package com.calnevan.alliance.model;

/**
 * Request carrying the member code and token.
 */
public class MemberCodeBean extends GetBaseInfoBean {
}
