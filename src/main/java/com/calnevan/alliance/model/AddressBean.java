/*
 * Holds the consignee-address answer as plain strings: a status and msg with a list of addresses,
 * each address's fields stored as received with no parsing or checks.
 */
package com.calnevan.alliance.model;

import java.util.List;

/**
 * Answer of GetConsigneeAddress.
 */
public class AddressBean {

    /**
     * Status stays text; nothing here turns it into a number or flag.
     */
    private String status;
    private String msg;
    /**
     * Null, not empty, when data was never set, so iterate only after a null check.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One address. IsDefault is the text "True" or "False".
     */
    public static class DataBean {
        /**
         * AddressID is the value that UpAddressBean.setAddressID takes to change this address.
         */
        private String AddressID;
        private String Consignee;
        private String Mobile;
        private String Area;
        private String Address;
        /**
         * Text, not boolean. Boolean.parseBoolean ignores case, so "True" reads as true, and
         * "False" or null read as false.
         */
        private String IsDefault;

        public String getAddressID() {
            return AddressID;
        }

        public void setAddressID(String AddressID) {
            this.AddressID = AddressID;
        }

        public String getConsignee() {
            return Consignee;
        }

        public void setConsignee(String Consignee) {
            this.Consignee = Consignee;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }

        public String getArea() {
            return Area;
        }

        public void setArea(String Area) {
            this.Area = Area;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getIsDefault() {
            return IsDefault;
        }

        public void setIsDefault(String IsDefault) {
            this.IsDefault = IsDefault;
        }
    }
}
