/*
 * Mutable record for one cart item, with its product, supplier, image, count and price and a
 * checked flag. Count is an int, but Price is kept as the text it was given. Callers fill it
 * through the all-fields constructor or through the setters.
 */
package com.calnevan.alliance.model;

public class ShopCarBean {
    private String ID;
    private String SupplierCode;
    private String ProductName;
    private int Count;
    private String Price;
    private String ImagesUrl;

    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Leaves every string null, Count at 0 and isChecked false.
     */
    public ShopCarBean() {


    }

    /**
     * Only ID and isChecked need this. here, because the other parameters differ from their fields
     * by the case of the first letter, so renaming one to match its field would make that plain
     * assignment set the parameter to itself.
     */
    public ShopCarBean(String ID, String supplierCode, String productName, int count, String price, String imagesUrl, boolean isChecked) {
        this.ID = ID;
        SupplierCode = supplierCode;
        ProductName = productName;
        Count = count;
        Price = price;
        ImagesUrl = imagesUrl;
        this.isChecked=isChecked;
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

    public void setSupplierCode(String supplierCode) {
        SupplierCode = supplierCode;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getImagesUrl() {
        return ImagesUrl;
    }

    public void setImagesUrl(String imagesUrl) {
        ImagesUrl = imagesUrl;
    }
}
