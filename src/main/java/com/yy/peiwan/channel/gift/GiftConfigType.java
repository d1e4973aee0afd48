package com.yy.peiwan.channel.gift;

/**
 * The numbers in the comments match ordinal(). None comes last and is the default in
 * GiftConfigItemBase.
 */
public enum GiftConfigType {
    FreeGift,    //0普通礼物
    PaidGift,    //1付费礼物
    VrGift,    //2vr礼物
    GiftCombo,    //3礼物连击
    PrepaidGift,    //4预付费
    BigGift,    //5大礼物
    NobleGift,    //6贵族
    None
}
