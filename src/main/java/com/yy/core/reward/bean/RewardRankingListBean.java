/*
 * Reply type of IRewardApi.queryRankingList, with the ranking rows in data.
 */
package com.yy.core.reward.bean;

import java.util.List;

public class RewardRankingListBean {
    public List<RankBean> data;
}
