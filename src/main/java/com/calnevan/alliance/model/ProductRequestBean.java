/*
 * Plain holder of nine String fields (ComId, OrderCode, Remarks, Comment, Logistics, Service,
 * Description, Score and Oper), each with a getter and setter, and no constructor arguments,
 * toString or checks.
 */
package com.calnevan.alliance.model;

public class ProductRequestBean {

    /**
     * Every field starts null, so a request built with only some setters called carries nulls for
     * the rest.
     */
    private String ComId;
    private String OrderCode;
    private String Remarks;
    private String Comment;
    private String Logistics;
    private String Service;
    private String Description;
    /**
     * Score is a String, so any conversion to a number or range check happens outside this class.
     */
    private String Score;
    private String Oper;

    public String getComId() {
        return ComId;
    }

    public void setComId(String comId) {
        ComId = comId;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getLogistics() {
        return Logistics;
    }

    public void setLogistics(String logistics) {
        Logistics = logistics;
    }

    public String getOper() {
        return Oper;
    }

    public void setOper(String oper) {
        Oper = oper;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }

    public String getService() {
        return Service;
    }

    public void setService(String service) {
        Service = service;
    }
}
