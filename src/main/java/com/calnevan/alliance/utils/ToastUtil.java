package com.calnevan.alliance.utils;

import com.calnevan.alliance.MainApp;

/**
 * Shows a short toast; callable from any thread.
 */
public class ToastUtil {

    public static void showToast(String text) {
        MainApp.getInstance().showMsg(text);
    }
}
