/*
 * Holds a Mobile string and a Token; getAppInfo and setAppInfo are the only accessors for Token.
 */
package com.calnevan.alliance.model;

public class MobileBean {
    private String Mobile;
    
    private String Token;
    
    public String getMobile() {
        return Mobile;
    }
    
    public void setMobile(String mobile) {
        Mobile = mobile;
    }
    
    public String getAppInfo() {
        return Token;
    }
    
    public void setAppInfo(String appInfo) {
        Token = appInfo;
    }
}
