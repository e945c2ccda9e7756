/*
 * Write-only request of eight strings: member code and token, consignee and mobile, three region
 * fields and the street address. UpAddressBean extends it and adds AddressID, so an update sends
 * these same fields.
 */
package com.calnevan.alliance.model;

/**
 * Request creating an address; the region fields hold the names picked.
 */
public class NewAddressBean {

    private String MemberCode;
    private String Token;
    private String Consignee;
    private String Mobile;
    /**
     * None of the setters checks its value; empty or null regions are passed on as they are.
     */
    private String ProvinceCode;
    private String CityCode;
    private String CountyCode;
    private String Address;

    public void setMemberCode(String MemberCode) {
        this.MemberCode = MemberCode;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public void setConsignee(String Consignee) {
        this.Consignee = Consignee;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public void setProvinceCode(String ProvinceCode) {
        this.ProvinceCode = ProvinceCode;
    }

    public void setCityCode(String CityCode) {
        this.CityCode = CityCode;
    }

    public void setCountyCode(String CountyCode) {
        this.CountyCode = CountyCode;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }
}
