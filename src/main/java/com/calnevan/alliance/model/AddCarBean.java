/*
 * Carries six String values (Comid, MemberCode, Count, Option1, Option2 and Token) with plain
 * getters and setters and a toString that prints all of them.
 */
package com.calnevan.alliance.model;

/**
 * 类说明：
 * 加入购物车
 */
public class AddCarBean {
   
    private String Comid;
    private String MemberCode;
    /**
     * Count is kept as a String, so any number check or parsing is left to the code that sets or
     * reads it.
     */
    private String Count;
    private String Option1;
    private String Option2;
    private String Token;

    public String getComid() {
        return Comid;
    }

    public void setComid(String comid) {
        Comid = comid;
    }

    public String getMemberCode() {
        return MemberCode;
    }

    public void setMemberCode(String memberCode) {
        MemberCode = memberCode;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }

    public String getOption1() {
        return Option1;
    }

    public void setOption1(String option1) {
        Option1 = option1;
    }

    public String getOption2() {
        return Option2;
    }

    public void setOption2(String option2) {
        Option2 = option2;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    @Override
    public String toString() {
        // The output includes Token, so logging this object writes the token value into the log.
        return "AddCarBean{" +
                "Comid='" + Comid + '\'' +
                ", MemberCode='" + MemberCode + '\'' +
                ", Count='" + Count + '\'' +
                ", Option1='" + Option1 + '\'' +
                ", Option2='" + Option2 + '\'' +
                ", Token='" + Token + '\'' +
                '}';
    }
}
