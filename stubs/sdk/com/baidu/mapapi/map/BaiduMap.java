package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's BaiduMap (not the real SDK): it draws nothing and records the
 * location layer's switch, the last location data and the last map status (centre and zoom),
 * which getMapStatus returns.
 */
public class BaiduMap {
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private MapStatus mapStatus;

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }
}
