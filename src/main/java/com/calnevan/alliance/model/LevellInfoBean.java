package com.calnevan.alliance.model;

import java.util.List;

/**
 * The member levels of BindMemberLevelMoney, read by Gson: field names equal the server's keys.
 */
public class LevellInfoBean {

    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One level; Sum is the price with its decimals, e.g. "35000.00".
     */
    public static class DataBean {
        private String MemberLevelName;
        private String MemberLevelCode;
        private String Sum;
        private String JoinSendGoodsTicket;

        public String getMemberLevelName() {
            return MemberLevelName;
        }

        public String getMemberLevelCode() {
            return MemberLevelCode;
        }

        public String getSum() {
            return Sum;
        }

        public String getJoinSendGoodsTicket() {
            return JoinSendGoodsTicket;
        }
    }
}
