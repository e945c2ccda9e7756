/*
 * Write-only request of three strings: the member code and token, and the Remarks value taken from
 * the favourite being removed.
 */
package com.calnevan.alliance.model;

/**
 * Request removing a favourite, named by its Remarks.
 */
public class DelCollectBean {

    private String MemberCode;
    private String Token;
    private String Remarks;

    public void setMemberCode(String MemberCode) {
        this.MemberCode = MemberCode;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public void setRemarks(String Remarks) {
        this.Remarks = Remarks;
    }
}
