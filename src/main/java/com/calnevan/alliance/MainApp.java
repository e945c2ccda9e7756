/*
 * Application subclass that stores itself in a static field and in AppContext when it starts, so
 * other code can reach it through getInstance(), which returns null until onCreate has run. It
 * also offers a toast helper that shows text after a short delay, and banner settings kept in the
 * private "config" preferences: a count plus one URL key per index.
 */
package com.calnevan.alliance;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import com.calnevan.alliance.common.AppContext;

import java.util.ArrayList;
import java.util.List;

public class MainApp extends Application {
    private Handler delayHandler = new Handler();
    private Toast toast = null;
    private static MainApp mainApp;
    public static MainApp getInstance(){
        return mainApp;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mainApp = this;
        AppContext.mcontext = AppContext.application = this;
    }

    private SharedPreferences getConfig() {
        return getSharedPreferences("config", MODE_PRIVATE);
    }

    /**
     * The toast is built once from the first text and then reused, so a later message replaces the
     * text of the toast already showing instead of stacking a new one; the work is posted 100 ms
     * later through delayHandler.
     */
    public void showMsg(final String text) {
        delayHandler
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (toast == null) {
                            toast = Toast.makeText(getInstance(), text, Toast.LENGTH_SHORT);
                        } else {
                            toast.setText(text);
                        }
                        toast.show();
                    }
                }, 100);
    }

    public void setBannerImagesNumber(int size){
        getConfig().edit().putInt("size",size).commit();
    }

    public int getBannerImagesNumber() {
        return getConfig().getInt("size", 0);
    }

    /**
     * URL i is written under "bannerImageUrl" + i, so three URLs go to bannerImageUrl0,
     * bannerImageUrl1 and bannerImageUrl2; the count is stored separately by
     * setBannerImagesNumber, and getBannerImageUrl reads that count back.
     */
    public void setBannerImageUrl(List<String> urls){
        for (int i = 0; i < urls.size(); i++) {
            getConfig().edit().remove("bannerImageUrl"+i);
            getConfig().edit().putString("bannerImageUrl"+i,urls.get(i)).commit();
        }
    }

    /**
     * Reads as many keys as the stored count gives: a count of 0 yields an empty list, and an
     * index that was never written yields null in its slot.
     */
    public List getBannerImageUrl(){
        int size = getBannerImagesNumber();
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            urls.add(getConfig().getString("bannerImageUrl" + i, null));
        }
        return urls;
    }
}
