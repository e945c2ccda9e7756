/*
 * Carries a MemberCode, an UpdateValue and a Token as Strings through plain getters and setters,
 * with no toString or validation.
 */
package com.calnevan.alliance.model;

/**
 * 类说明：
 * 生日Bean
 */
public class BirthDayBean {
  
    private String MemberCode;
    /**
     * UpdateValue is a free String; nothing here checks its format.
     */
    private String UpdateValue;
    private String Token;

    public String getMemberCode() {
        return MemberCode;
    }

    public void setMemberCode(String memberCode) {
        MemberCode = memberCode;
    }

    public String getUpdateValue() {
        return UpdateValue;
    }

    public void setUpdateValue(String updateValue) {
        UpdateValue = updateValue;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}
