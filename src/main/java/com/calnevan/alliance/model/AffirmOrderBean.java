/*
 * Plain holder for an int Count and three Strings, built empty or from all four values, with a
 * toString that prints every field.
 */
package com.calnevan.alliance.model;

public class AffirmOrderBean {
    
    /**
     * Count is an int that stays 0 when the no-argument constructor is used.
     */
    private int Count;
    
    private String goodsImg;
    
    private String goodsName;
    
    private String goodsPeric;
    
    
    public AffirmOrderBean() {
    }
    
    /**
     * The goodsNmae parameter is stored in the goodsName field.
     */
    public AffirmOrderBean(int count, String goodsImg, String goodsNmae, String goodsPeric) {
        Count = count;
        this.goodsImg = goodsImg;
        this.goodsName = goodsNmae;
        this.goodsPeric = goodsPeric;
    }
    
    @Override
    public String toString() {
        return "AffirmOrderBean{" +
                "Count=" + Count +
                ", goodsImg='" + goodsImg + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", goodsPeric=" + goodsPeric +
                '}';
    }
    
    public int getCount() {
        return Count;
    }
    
    public void setCount(int count) {
        Count = count;
    }
    
    public String getGoodsImg() {
        return goodsImg;
    }
    
    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }
    
    /**
     * This pair and getGoodsName/setGoodsName read and write the same goodsName field, so a value
     * set through either pair is seen by both.
     */
    public String getGoodsNmae() {
        return goodsName;
    }
    
    public void setGoodsNmae(String goodsNmae) {
        this.goodsName = goodsNmae;
    }
    
    public String getGoodsName() {
        return goodsName;
    }
    
    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
    
    public String getGoodsPeric() {
        return goodsPeric;
    }
    
    public void setGoodsPeric(String goodsPeric) {
        this.goodsPeric = goodsPeric;
    }
}
