/*
 * Two private String fields with no accessors or constructor to reach them.
 */
package com.calnevan.alliance.model;

public class CartBean{
    private String goodsid;
    private String storeid;
   
}
