package com.calnevan.alliance.map;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * 类说明：地图相关
 */
public class MapUtils {
    
    /**
     * Message what codes for the LocationNewHelper handler. They must stay distinct.
     */
    public static final int MSG_LOCATION_START = 0;
    
    public static final int MSG_LOCATION_FINISH = 1;
    
    public static final int MSG_LOCATION_STOP = 2;
    
    private static GeoCoder search = null; // 搜索模块
    
    private static LatLng location;
    
    // The city and address whose coordinates location holds.
    private static String located;
    
    private static double distances;
    
    private static int meter;
    
    /**
     * 根据地址获取当前点经纬度
     * 
     * @param adress
     * @param city
     * @return null until the geocoder has answered for this address; the caller asks again later
     */
    public synchronized static LatLng getDistan(String adress, String city) {
        // Each call replaces search, so onDestroy releases only the latest GeoCoder.
        search = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            
            // 反地理编码查询结果回调函数
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                
            }
            
            // 地理编码查询结果回调函数
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // On any error, location keeps its previous value and address.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    // 没找到地址
                } else {
                    location = new LatLng(result.getLocation().latitude, result.getLocation().longitude);
                    located = city + adress;
                }
                
            }
        };
        
        search.setOnGetGeoCodeResultListener(listener);
        // The geocode result arrives later, in onGetGeoCodeResult.
        search.geocode(new GeoCodeOption().city(city).address(adress));
        // The answer comes later, so only an earlier answer for this same address can be returned
        // now; another address's coordinates are not.
        return (city + adress).equals(located) ? location : null;
    }
    
    /**
     * 获得定位城市
     * 
     * @param location
     * @return
     */
    public static String getCity(BDLocation location) {
        // location must not be null.
        return location.getCity();
    }
    
    /**
     * @Description:销毁防止内存泄露
     */
    public static void onDestroy() {
        if (search != null) {
            search.destroy();
        }
    }
    
    
    /**
     * Adds 1 and drops the fraction. For example, 12.3 becomes "13.3" and then 13, and 0 becomes
     * 1.
     */
    public static int getMeter(double distance){
        String str = String.valueOf(distance+1);
        String distan = str.substring(0, str.indexOf("."));
        return Integer.parseInt(distan);
    }
    
    /**
     * @Description:获得当前和该点的距离  
     */
    public static int getDistance(LatLng latlng1, LatLng latlng2) {
        // Same rounding as getMeter. For example, 1234.56 m becomes "1235.56" and then 1235.
        distances = DistanceUtil.getDistance(latlng1, latlng2);
        String str = String.valueOf(distances + 1);
        String distan = str.substring(0, str.indexOf("."));  
        meter = Integer.parseInt(distan);
        return meter;
    }
}
