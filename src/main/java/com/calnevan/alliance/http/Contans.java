/*
 * Holds one shared message string telling the user the network connection failed.
 */
package com.calnevan.alliance.http;

/**
 * 错误提示
 */
public class Contans {
    public static String intentnetfalse = "网络连接出错,请检查你的网络";

}
