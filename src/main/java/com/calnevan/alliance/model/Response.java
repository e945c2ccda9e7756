package com.calnevan.alliance.model;

/**
 * The server's answer: status "1" or "0", msg, and data as JSON text.
 * The keys are lower case on the wire.
 */
public class Response {

    private String status;
    private String msg;
    private String data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
