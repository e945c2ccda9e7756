/*
 * Carries a MemberCode and a Token as Strings through getters and setters; both are null until
 * set.
 */
package com.calnevan.alliance.model;

/**
 * 类说明：
 * 生日卡号手机号修改，购物车Bean 查询会员信息Bean
 */
public class GetBaseInfoBean {
   
    private String MemberCode;
    private String Token;

    public String getMemberCode() {
        return MemberCode;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setMemberCode(String memberCode) {
        MemberCode = memberCode;
    }
}
