/*
 * Carries a MemberCode, a CardNo and a Token as Strings through plain getters and setters; nothing
 * checks or formats the values.
 */
package com.calnevan.alliance.model;

/**
 * 类说明：
 * 添加卡 发送实体类
 */
public class CardResquetBean {
   
    /**
     * Every field stays null until its setter runs.
     */
    private String MemberCode;
    private String CardNo;
    private String Token;

    public String getMemberCode() {
        return MemberCode;
    }

    public void setMemberCode(String memberCode) {
        MemberCode = memberCode;
    }

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}
