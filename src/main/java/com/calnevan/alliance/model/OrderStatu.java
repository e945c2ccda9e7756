/*
 * Holds one order row: number, status code, count, price, service score, class code, carriage, and
 * the good's picture and ID. Only Price is numeric; everything else is kept as text.
 */
package com.calnevan.alliance.model;

/**
 * One row of the order lists.
 */
public class OrderStatu {

    private String OrderNo;
    private String OrderStatusCode;
    private String Count;
    /**
     * Price is a double that defaults to 0.0 when absent, unlike the text Count beside it.
     */
    private double Price;
    /**
     * C003_ServiceScore is text and stays null when never set.
     */
    private String C003_ServiceScore;
    /**
     * OrderClassCode and Carrige have setters but no getters, so code outside the class cannot
     * read them back.
     */
    private String OrderClassCode;
    private String Carrige;
    private String ComPic;
    private String ComID;

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String OrderNo) {
        this.OrderNo = OrderNo;
    }

    public String getOrderStatusCode() {
        return OrderStatusCode;
    }

    public void setOrderStatusCode(String OrderStatusCode) {
        this.OrderStatusCode = OrderStatusCode;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String Count) {
        this.Count = Count;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double Price) {
        this.Price = Price;
    }

    public String getC003_ServiceScore() {
        return C003_ServiceScore;
    }

    public void setC003_ServiceScore(String C003_ServiceScore) {
        this.C003_ServiceScore = C003_ServiceScore;
    }

    public void setOrderClassCode(String OrderClassCode) {
        this.OrderClassCode = OrderClassCode;
    }

    public void setCarrige(String Carrige) {
        this.Carrige = Carrige;
    }

    public String getComPic() {
        return ComPic;
    }

    public void setComPic(String ComPic) {
        this.ComPic = ComPic;
    }

    public String getComID() {
        return ComID;
    }

    public void setComID(String ComID) {
        this.ComID = ComID;
    }
}
