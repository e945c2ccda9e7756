/*
 * Holds one shop's name, distance, location and image address. They are set once through the
 * constructor, and with no setters they cannot change afterwards.
 */
package com.calnevan.alliance.model;

/**
 * One shop of the merchant list.
 */
public class MerchantBean {

    private String MerchantName;
    private String Distance;
    private String Location;
    private String ImgUrl;

    /**
     * The arguments are four strings in field order, so swapping two compiles without error.
     */
    public MerchantBean(String MerchantName, String Distance, String Location, String ImgUrl) {
        this.MerchantName = MerchantName;
        this.Distance = Distance;
        this.Location = Location;
        this.ImgUrl = ImgUrl;
    }

    public String getMerchantName() {
        return MerchantName;
    }

    public String getDistance() {
        return Distance;
    }

    public String getLocation() {
        return Location;
    }

    public String getImgUrl() {
        return ImgUrl;
    }
}
