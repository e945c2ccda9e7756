package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocationListener (not the real SDK).
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
