package com.calnevan.alliance.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a screen on top of the current one. Neither method finishes the caller: callers that
 * close themselves call finish() after it.
 */
public class ActivityUtils {

    public static void start(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public static void startWithoutFinish(Activity activity, Class<?> cls) {
        start(activity, cls);
    }
}
