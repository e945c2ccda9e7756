/*
 * Carries the member code, token and paging as strings, with setters only. Page numbers must be
 * converted first, e.g. with String.valueOf(pageIndex).
 */
package com.calnevan.alliance.model;

/**
 * Request for one page of a balance's history.
 */
public class ConsumerDetailRequest {

    private String MemberCode;
    private String Token;
    private String PageIndex;
    private String PageSize;

    public void setMemberCode(String MemberCode) {
        this.MemberCode = MemberCode;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public void setPageIndex(String PageIndex) {
        this.PageIndex = PageIndex;
    }

    public void setPageSize(String PageSize) {
        this.PageSize = PageSize;
    }
}
