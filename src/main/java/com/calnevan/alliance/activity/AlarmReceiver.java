/*
 * Each broadcast runs the update check with the result of isUpdate() and starts LongRunningService
 * again.
 */
package com.calnevan.alliance.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnevan.alliance.utils.UpdateManager;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UpdateManager mUpdateManager = new UpdateManager(context);
        mUpdateManager.checkUpdate(mUpdateManager.isUpdate());
        Intent i = new Intent(context, LongRunningService.class);
        context.startService(i);
    }
}
