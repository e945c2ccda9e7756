/*
 * Plain data holder for registration input: a password, a mobile number, a mobile code, a
 * recommender and app info, all strings with no checks. Each setter parameter has the same name as
 * its field, so the setters must assign through this.
 */
package com.calnevan.alliance.model;

public class RegisterBean {

    private String Password;
    private String MobileCode;
    private String Recommender;
    private String Mobile;
    private String AppInfo;

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public String getMobileCode() {
        return MobileCode;
    }

    public void setMobileCode(String MobileCode) {
        this.MobileCode = MobileCode;
    }

    public String getRecommender() {
        return Recommender;
    }

    public void setRecommender(String Recommender) {
        this.Recommender = Recommender;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getAppInfo() {
        return AppInfo;
    }

    public void setAppInfo(String AppInfo) {
        this.AppInfo = AppInfo;
    }
}
