package com.calnevan.alliance.model;

/**
 * 类说明：
 * 用来获取融资商品详情Bean
 */
public class RProductInfo {
}
