/*
 * Mutable static values that any class in the process can read or change.
 */
package com.calnevan.alliance.utils;

public class MyCongfig {
    public static final String PRE_KEY_FIRST_OPEN = "PRE_KEY_FIRST_OPEN";
    public static Integer store = 0;
    public static double price = 0;//全局保存总价格
}
