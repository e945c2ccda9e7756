/*
 * Write-only request of two strings, PayUseing and WwwType, with no getters and no checks on the
 * values.
 */
package com.calnevan.alliance.model;

/**
 * What a WeChat payment is for.
 */
public class WxPayAction {

    private String PayUseing;
    private String WwwType;

    public void setPayUseing(String PayUseing) {
        this.PayUseing = PayUseing;
    }

    public void setWwwType(String WwwType) {
        this.WwwType = WwwType;
    }
}
