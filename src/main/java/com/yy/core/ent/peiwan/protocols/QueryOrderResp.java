package com.yy.core.ent.peiwan.protocols;

/** A user's order list; only its rows are used. */
public class QueryOrderResp {
    /** One order: prices and money in thousandths of a yuan, as text. */
    public static class QueryOrderItem {
        public String order_id;
        public String date;
        public String servicerUid;
        public String category_name;
        public long sid;
        public long asid;
        /**
         * Values are text in thousandths of a yuan, e.g. "15000" is 15 yuan; parse them before
         * doing arithmetic.
         */
        public String price;
        public String amount;
        public String money;
        public int status;
        public String channel_name;
        public String channel_logo;
        public String nickname;
        public String logo;
        public String orderType;
        public int categoryId;
    }
}
