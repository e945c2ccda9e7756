/*
 * Holds one option of a good. The pair Option1 and Option2 names it, Price gives its cost and
 * Store its stock count.
 */
package com.calnevan.alliance.model;

/**
 * One option of a good with its price and stock.
 */
public class ProductPriceBean {

    private String Option1;
    private String Option2;
    private double Price;
    /**
     * Store is an int that defaults to 0 when absent, which reads the same as out of stock.
     */
    private int Store;

    public String getOption1() {
        return Option1;
    }

    public void setOption1(String Option1) {
        this.Option1 = Option1;
    }

    public String getOption2() {
        return Option2;
    }

    public void setOption2(String Option2) {
        this.Option2 = Option2;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double Price) {
        this.Price = Price;
    }

    public int getStore() {
        return Store;
    }

    public void setStore(int Store) {
        this.Store = Store;
    }
}
