/*
 * Holds one good of an order together with its shop: the good's name, price and count, and the
 * store's image and name, all as strings.
 */
package com.calnevan.alliance.model;

/**
 * One good of an order's detail.
 */
public class OrderDatilsBean {

    private String GoodsName;
    /**
     * Price and count are text, so a line total needs parsing, e.g. "12.50" and "2" give 12.5 × 2
     * = 25.0. Integer.parseInt throws on "" or null.
     */
    private String GoodsPrice;
    private String GoodsNum;
    private String StoreImg;
    private String StoreName;

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String GoodsName) {
        this.GoodsName = GoodsName;
    }

    public String getGoodsPrice() {
        return GoodsPrice;
    }

    public void setGoodsPrice(String GoodsPrice) {
        this.GoodsPrice = GoodsPrice;
    }

    public String getGoodsNum() {
        return GoodsNum;
    }

    public void setGoodsNum(String GoodsNum) {
        this.GoodsNum = GoodsNum;
    }

    public String getStoreImg() {
        return StoreImg;
    }

    public void setStoreImg(String StoreImg) {
        this.StoreImg = StoreImg;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String StoreName) {
        this.StoreName = StoreName;
    }
}
