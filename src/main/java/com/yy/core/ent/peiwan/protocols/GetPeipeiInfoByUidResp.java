package com.yy.core.ent.peiwan.protocols;

/** A peiwan's card data as the place-order page takes it: who, and which skills (categories). */
public class GetPeipeiInfoByUidResp {
    public static class Category {
        public int categoryId;
        public String categoryName;
        public String categoryPic;
        /**
         * price is a whole number that goes with the unit text.
         */
        public long price;
        public String unit;
    }

    public static class GetPeipeiInfoByUidRespData {
        public long uid;
        public String nickname;
        public String icon;
        public int age;
        public int gender;
        /**
         * One entry per skill.
         */
        public Category[] categorys;
    }
}
