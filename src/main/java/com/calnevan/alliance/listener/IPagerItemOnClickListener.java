/*
 * Callback interface with one method that receives the clicked View and an int position.
 */
package com.calnevan.alliance.listener;

import android.view.View;

public interface IPagerItemOnClickListener {
    
    void onPagerItemClick(View view, int position);
    
}
