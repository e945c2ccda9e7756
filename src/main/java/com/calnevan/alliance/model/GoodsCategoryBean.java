/*
 * Holds one good with mixed types: ID as an int, Price and Carriage as doubles, the rest as text.
 * CommentBean extends it, so both share these fields.
 */
package com.calnevan.alliance.model;

/**
 * One good as the goods lists and the product detail send it.
 */
public class GoodsCategoryBean {

    /**
     * A missing ID key leaves 0, which cannot be told apart from an ID of zero.
     */
    private int ID;
    private String Title;
    private String ImageUrl;
    /**
     * Price and Carriage default to 0.0 when absent. As doubles, totals such as 0.1 + 0.2 give
     * 0.30000000000000004, so round them before display.
     */
    private double Price;
    /**
     * SupplierCode, ShopID, MallTypeCode and ClassID are kept as text, unlike the int ID.
     */
    private String SupplierCode;
    private String ShopID;
    private String MallTypeCode;
    private String ClassID;
    /**
     * FilePath is held as given; nothing here joins it with ImageUrl.
     */
    private String FilePath;
    private double Carriage;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double Price) {
        this.Price = Price;
    }

    public String getSupplierCode() {
        return SupplierCode;
    }

    public void setSupplierCode(String SupplierCode) {
        this.SupplierCode = SupplierCode;
    }

    public String getShopID() {
        return ShopID;
    }

    public void setShopID(String ShopID) {
        this.ShopID = ShopID;
    }

    public String getMallTypeCode() {
        return MallTypeCode;
    }

    public void setMallTypeCode(String MallTypeCode) {
        this.MallTypeCode = MallTypeCode;
    }

    public String getClassID() {
        return ClassID;
    }

    public void setClassID(String ClassID) {
        this.ClassID = ClassID;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String FilePath) {
        this.FilePath = FilePath;
    }

    public double getCarriage() {
        return Carriage;
    }

    public void setCarriage(double Carriage) {
        this.Carriage = Carriage;
    }
}
