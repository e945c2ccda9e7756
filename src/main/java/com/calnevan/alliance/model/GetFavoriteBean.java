package com.calnevan.alliance.model;

/**
 * The favourites page wanted (the list is fetched with the same values as a query).
 */
public class GetFavoriteBean {

    private String Usercode;
    private String Pageindex;
    private String Pagesize;

    public void setUsercode(String Usercode) {
        this.Usercode = Usercode;
    }

    public void setPageindex(String Pageindex) {
        this.Pageindex = Pageindex;
    }

    public void setPagesize(String Pagesize) {
        this.Pagesize = Pagesize;
    }
}
