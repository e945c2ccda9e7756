package com.calnevan.alliance.common;

import android.content.Context;

/**
 * The application's Context for code that has none at hand; MainApp sets both at start.
 */
public class AppContext {
    public static Context mcontext;
    public static Context application;
}
