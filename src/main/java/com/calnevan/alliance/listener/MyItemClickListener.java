/*
 * Single-method callback that passes a clicked View and its int position to the implementer.
 */
package com.calnevan.alliance.listener;

import android.view.View;

/**
 * 类说明：
 * item点击listener
 */
public interface MyItemClickListener {
    public void onItemClick(View view,int postion);
}
