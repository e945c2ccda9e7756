/*
 * Holds one notice as three strings: title, content and its time.
 */
package com.calnevan.alliance.model;

/**
 * One notice of GetNoticeList.
 */
public class MsgBean {

    private String Title;
    private String Content;
    /**
     * DateTime is kept as sent. Sorting or formatting needs parsing first, and text order matches
     * time order only for fixed-width formats.
     */
    private String DateTime;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String DateTime) {
        this.DateTime = DateTime;
    }
}
