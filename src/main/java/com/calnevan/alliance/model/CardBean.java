package com.calnevan.alliance.model;

/**
 * One member card; EndDate is a date-time text, e.g. "2019-01-01 00:00:00".
 */
public class CardBean {

    private String CardNo;
    private String EndDate;

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String CardNo) {
        this.CardNo = CardNo;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }
}
