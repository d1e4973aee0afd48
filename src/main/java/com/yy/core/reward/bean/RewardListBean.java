/*
 * A page of rewarding bosses, the member total and an int more-pages flag.
 */
package com.yy.core.reward.bean;

import java.util.List;

public class RewardListBean {
    public List<RewardBossRecordBean> rewards;
    public int rewardMembers;
    public int hasMore;
}
