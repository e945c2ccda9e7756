/*
 * Each start schedules one wake-up alarm an hour ahead on the elapsed-realtime clock, and that
 * alarm broadcasts to AlarmReceiver. Nothing here repeats it, so another alarm is set only when
 * the service is started again.
 */
package com.calnevan.alliance.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * 定时检查更新：每次启动都定一个一小时后的闹钟，由AlarmReceiver检查版本后再启动本服务
 */
public class LongRunningService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        int anHour = 60 * 60 * 1000;
        long triggerAtTime = SystemClock.elapsedRealtime() + anHour;
        Intent i = new Intent(this, AlarmReceiver.class);
        // Request code 0 with the same intent yields the same PendingIntent each time, so a new
        // start replaces the pending alarm instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
        return super.onStartCommand(intent, flags, startId);
    }
}
