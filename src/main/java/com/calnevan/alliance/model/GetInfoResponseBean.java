/*
 * Holds the base-info answer: status and msg text plus a single profile object, not a list, with
 * every value kept as a string. Fields are set by name, so renaming one leaves it null after
 * parsing without any error.
 */
package com.calnevan.alliance.model;

/**
 * Answer of GetBaseInfo. Also read by Gson, so the field names equal the server's keys.
 */
public class GetInfoResponseBean {

    private String status;
    private String msg;
    /**
     * Null when the answer has no data key, so check it before reading the profile.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The member's profile and balances, all as strings.
     */
    public static class DataBean {
        /**
         * GetBeanInfo extends this class, so fields added or renamed here change what it reads
         * too.
         */
        private String NickName;
        private String LevelName;
        /**
         * Token comes back inside the profile; here it is a plain field with no expiry or checks.
         */
        private String Token;
        /**
         * Ep, Ev and GoodsTicket stay text. Any arithmetic needs Double.parseDouble or similar,
         * which throws on null or empty values.
         */
        private String Ep;
        private String Ev;
        /**
         * BirthDay and Sex are stored exactly as sent; no date or enum parsing happens here.
         */
        private String BirthDay;
        private String Sex;
        private String GoodsTicket;
        private String Photo;

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public String getLevelName() {
            return LevelName;
        }

        public void setLevelName(String LevelName) {
            this.LevelName = LevelName;
        }

        public String getToken() {
            return Token;
        }

        public void setToken(String Token) {
            this.Token = Token;
        }

        public String getEp() {
            return Ep;
        }

        public void setEp(String Ep) {
            this.Ep = Ep;
        }

        public String getEv() {
            return Ev;
        }

        public void setEv(String Ev) {
            this.Ev = Ev;
        }

        public String getBirthDay() {
            return BirthDay;
        }

        public void setBirthDay(String BirthDay) {
            this.BirthDay = BirthDay;
        }

        public String getSex() {
            return Sex;
        }

        public void setSex(String Sex) {
            this.Sex = Sex;
        }

        public String getGoodsTicket() {
            return GoodsTicket;
        }

        public void setGoodsTicket(String GoodsTicket) {
            this.GoodsTicket = GoodsTicket;
        }

        public String getPhoto() {
            return Photo;
        }

        public void setPhoto(String Photo) {
            this.Photo = Photo;
        }
    }
}
