package com.calnevan.alliance.model;

/**
 * Request changing the address AddressID.
 */
public class UpAddressBean extends NewAddressBean {

    private String AddressID;

    public void setAddressID(String AddressID) {
        this.AddressID = AddressID;
    }
}
