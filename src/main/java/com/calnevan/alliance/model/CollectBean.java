/*
 * Holds the favourites answer: status and msg text plus a list of favourite goods, each good's
 * fields kept as the strings received.
 */
package com.calnevan.alliance.model;

import java.util.List;

/**
 * Answer of GetFavoriteList.
 */
public class CollectBean {

    private String status;
    private String msg;
    /**
     * Stays null when absent, so an empty page and a missing list are different states here.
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
     * One favourite good; Remarks identifies it when it is deleted.
     */
    public static class DataBean {
        /**
         * ComID and MallType are held as text and never checked; an entry missing either keeps
         * null.
         */
        private String ComID;
        private String MallType;
        /**
         * Pass this value unchanged to DelCollectBean.setRemarks to remove the entry.
         */
        private String Remarks;
        private String Title;
        private String ImageUrl;
        /**
         * Price is text, unlike GoodsCategoryBean's double, so sums need parsing, e.g.
         * Double.parseDouble("19.90") gives 19.9.
         */
        private String Price;
        /**
         * Stored and returned as given; nothing here reads or checks it.
         */
        private String RebateToken;

        public String getComID() {
            return ComID;
        }

        public void setComID(String ComID) {
            this.ComID = ComID;
        }

        public String getMallType() {
            return MallType;
        }

        public void setMallType(String MallType) {
            this.MallType = MallType;
        }

        public String getRemarks() {
            return Remarks;
        }

        public void setRemarks(String Remarks) {
            this.Remarks = Remarks;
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

        public String getPrice() {
            return Price;
        }

        public void setPrice(String Price) {
            this.Price = Price;
        }

        public String getRebateToken() {
            return RebateToken;
        }

        public void setRebateToken(String RebateToken) {
            this.RebateToken = RebateToken;
        }
    }
}
