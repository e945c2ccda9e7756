package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Baidu map SDK's MapView (not the real SDK): a plain view that renders no map;
 * its BaiduMap records what it was given.
 */
public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Releases the map when its screen ends; the stand-in renders nothing, so holds nothing. */
    public void onDestroy() {
    }
}
