/*
 * A serializable holder for one gift's settings with empty or zero defaults. Its GiftConfigType is
 * set only by the constructor, defaults to None, and is read through getType, apart from the
 * public Integer type field.
 */
package com.yy.peiwan.channel.gift;

import java.io.Serializable;

public class GiftConfigItemBase implements Serializable {
    private GiftConfigType mType = GiftConfigType.None;
    public Integer type = 0;
    public String name = "";//礼物名称
    public String price = "";// 礼物单价
    public String iconPath ="";// 礼物图标
    public String gifPath ="";// 礼物GIF图
    public Integer grade = 0; //礼物等级
    public String description = "";//礼物描述

    public GiftConfigItemBase(){
    }

    public GiftConfigItemBase(GiftConfigType type){
        this.mType = type;
    }



    public GiftConfigType getType() {
        return mType;
    }
}
