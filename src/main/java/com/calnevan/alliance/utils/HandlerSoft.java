package com.calnevan.alliance.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * 一个使用软引用的Handler
 */
public class HandlerSoft extends Handler {
    public SoftReference<Object> soft;

    /**
     * 初始化软引用的Handler
     *
     * @param object 软引用的对象
     */
    public HandlerSoft(Object object) {
        soft = new SoftReference<Object>(object);
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Once the referent is collected, every message is dropped. Otherwise a posted Runnable
        // runs, and any other message goes to handleMessage.
        Object object = soft.get();
        if (object == null) {
            return;
        } else {
            super.dispatchMessage(msg);
        }
    }

}
