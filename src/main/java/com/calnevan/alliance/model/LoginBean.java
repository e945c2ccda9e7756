package com.calnevan.alliance.model;

/**
 * Login request; Password is the MD5 of the typed password.
 */
public class LoginBean {

    private String MemberCode;
    private String Password;
    private String AppInfo;

    public void setMemberCode(String MemberCode) {
        this.MemberCode = MemberCode;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public void setAppInfo(String AppInfo) {
        this.AppInfo = AppInfo;
    }
}
