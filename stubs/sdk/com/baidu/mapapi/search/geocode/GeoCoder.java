package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Stand-in for the Baidu map SDK's GeoCoder (not the real SDK): looks the address up in the small
 * table places.txt beside this class on the class path (city, address, latitude, longitude per
 * line; an empty city matches any city) and hands the result to the listener on the main thread,
 * later, as the SDK does.
 */
public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult(find(option));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static LatLng find(GeoCodeOption option) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    GeoCoder.class.getResourceAsStream("places.txt"), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] p = line.split("\t");
                    if (p.length == 4 && p[1].equals(option.address)
                            && (option.city == null || option.city.isEmpty() || p[0].equals(option.city))) {
                        return new LatLng(Double.parseDouble(p[2]), Double.parseDouble(p[3]));
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
