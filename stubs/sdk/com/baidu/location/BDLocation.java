package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation (not the real SDK): one fix, taken from the
 * system properties alliance.location.lat, alliance.location.lng (degrees) and
 * alliance.location.city, by default the centre of 清远. The radius is a fixed 30 m.
 */
public class BDLocation {
    private double latitude = Double.parseDouble(System.getProperty("alliance.location.lat", "23.6817"));
    private double longitude = Double.parseDouble(System.getProperty("alliance.location.lng", "113.0560"));
    private String city = System.getProperty("alliance.location.city", "清远市");

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return 30f;
    }

    public String getCity() {
        return city;
    }
}
