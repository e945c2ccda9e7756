package com.calnevan.alliance.model;

/**
 * One good of the points list.
 */
public class IntegralBean {

    private String Name;
    private String Price;

    public String getName() {
        return Name;
    }

    public String getPrice() {
        return Price;
    }
}
