package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption (not the real SDK). Only the scan
 * span counts here (at least 1000 ms: a fix every span; less: one fix); the other options are
 * accepted and have nothing to change in a stand-in with one source.
 */
public class LocationClientOption {
    int scanSpan;

    public enum LocationMode {
        Battery_Saving, Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }
}
