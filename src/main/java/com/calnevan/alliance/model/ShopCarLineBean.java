/*
 * Mutable record for one cart line. It adds a second option, a discount price, a row-selection
 * flag and an int status to the item data. Count is kept as text, while Price and discountPrice
 * are doubles. STATUS_INVALID and STATUS_VALID give the two status values, and the static getters
 * return the same constants. Nothing here ties the status to the other fields or checks any value.
 */
package com.calnevan.alliance.model;

public class ShopCarLineBean {
    public static final int STATUS_INVALID = 0;
    public static final int STATUS_VALID = 1;

    private String ID;
    private String SupplierCode;
    private String ComID;
    private String Count;
    private double Price;
    private String Option1;
    private String Option2;

    /**
     * SelectRow and isChecked are separate flags, with separate accessors, and setting one never
     * changes the other.
     */
    private boolean SelectRow;


    private String ProductName;
    private String ImagesUrl;

    private boolean isChecked;

    private double discountPrice;

    private int status;

    /**
     * Strings start null, both prices 0.0, both flags false and status 0, which equals
     * STATUS_INVALID, so a line built this way counts as invalid until setStatus is called.
     */
    public ShopCarLineBean() {

    }

    /**
     * Takes all thirteen values in the order the fields are declared. Only ID, isChecked,
     * discountPrice and status go through this., since those parameters have the same names as
     * their fields.
     */
    public ShopCarLineBean(String ID, String supplierCode, String comID, String count, double price, String option1, String option2, boolean selectRow, String productName, String imagesUrl, boolean isChecked, double discountPrice, int status) {
        this.ID = ID;
        SupplierCode = supplierCode;
        ComID = comID;
        Count = count;
        Price = price;
        Option1 = option1;
        Option2 = option2;
        SelectRow = selectRow;
        ProductName = productName;
        ImagesUrl = imagesUrl;
        this.isChecked = isChecked;
        this.discountPrice = discountPrice;
        this.status = status;
    }

    public static int getStatusInvalid() {
        return STATUS_INVALID;
    }

    public static int getStatusValid() {
        return STATUS_VALID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getSupplierCode() {
        return SupplierCode;
    }

    public void setSupplierCode(String SupplierCode) {
        this.SupplierCode = SupplierCode;
    }

    public String getComID() {
        return ComID;
    }

    public void setComID(String ComID) {
        this.ComID = ComID;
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

    public boolean isSelectRow() {
        return SelectRow;
    }

    public void setSelectRow(boolean SelectRow) {
        this.SelectRow = SelectRow;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String ProductName) {
        this.ProductName = ProductName;
    }

    public String getImagesUrl() {
        return ImagesUrl;
    }

    public void setImagesUrl(String ImagesUrl) {
        this.ImagesUrl = ImagesUrl;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Stores any int, so a value other than STATUS_INVALID or STATUS_VALID is kept as given.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
