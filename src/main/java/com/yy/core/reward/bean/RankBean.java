/*
 * One entry of RewardRankingListBean.data; rankingValue is the row's score for its rankingType.
 */
package com.yy.core.reward.bean;

/**
 * One ranking row; rankingType 0 = contribution, 1 = charm.
 */
public class RankBean {
    public long uid;
    public String attrNick;
    public String attrAvatar;
    public int age;
    public int sex;
    public int currentLevel;
    public int rankingType;
    public long rankingValue;
}
