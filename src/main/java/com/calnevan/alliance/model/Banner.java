/*
 * Plain holder of three Strings, FilePath, Url and Remarks, with getters, setters and a toString
 * that prints all three in quotes.
 */
package com.calnevan.alliance.model;

/**
 * 类说明：
 * 首页BannerBeanModel
 */
public class Banner {
   
    /**
     * No field has a default, so each getter returns null until its setter has been called.
     */
    private String FilePath;

    private String Url;

    private String Remarks;

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    @Override
    public String toString() {
        return "Banner{" +
                "FilePath='" + FilePath + '\'' +
                ", Url='" + Url + '\'' +
                ", Remarks='" + Remarks + '\'' +
                '}';
    }
}
