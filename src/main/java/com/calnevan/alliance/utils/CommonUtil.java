package com.calnevan.alliance.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.calnevan.alliance.common.AppContext;

public class CommonUtil {

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isMobile(String mobile) {
        return mobile.matches("1\\d{10}");
    }

    /** The device id, or the Android id when the phone state may not be read. */
    public static String getPhoneID() {
        Context context = AppContext.mcontext;
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }
}
