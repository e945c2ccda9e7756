/*
 * Carries four Strings, MemberCode, fileName, file and Token, through plain getters and setters;
 * nothing here reads or encodes a file.
 */
package com.calnevan.alliance.model;

public class PhotoBean {
    private String MemberCode;
    private String fileName;
    /**
     * file holds a String rather than bytes or a File, so the caller supplies its content as text.
     */
    private String file;
    private String Token;

    public String getMemberCode() {
        return MemberCode;
    }

    public void setMemberCode(String memberCode) {
        MemberCode = memberCode;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
