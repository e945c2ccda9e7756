package com.calnevan.alliance.activity.ev;

import com.calnevan.alliance.model.GetBaseInfoBean;

/**
 * Request carrying the member code and token.
 */
public class MineBean extends GetBaseInfoBean {
}
