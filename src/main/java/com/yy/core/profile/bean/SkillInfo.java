package com.yy.core.profile.bean;

import com.yy.core.ent.peiwan.protocols.GetPeipeiInfoByUidResp;

/** One skill (order category) of a peiwan: price in thousandths of a yuan per unit. */
public class SkillInfo {
    public int categoryId;
    public String categoryName;
    public String categoryPic;
    public long price;
    public String unit;

    /**
     * Copies every field into a new protocol Category. The price keeps its thousandths unit, so
     * 5000 is still 5 yuan.
     */
    public GetPeipeiInfoByUidResp.Category revertToCategory() {
        GetPeipeiInfoByUidResp.Category category = new GetPeipeiInfoByUidResp.Category();
        category.categoryId = categoryId;
        category.categoryName = categoryName;
        category.categoryPic = categoryPic;
        category.price = price;
        category.unit = unit;
        return category;
    }
}
