package com.yy.core.reward;

import com.yy.core.reward.bean.RewardRankingListBean;
import com.yy.core.yyp.smart.SmartParam;
import com.yy.core.yyp.smart.SmartUri;

import io.reactivex.Observable;

/**
 * Reward calls made through SmartFlyper.
 */
public interface IRewardApi {
    /**
     * rankingType 0 = contribution (senders), 1 = charm (receivers).
     */
    @SmartUri(req = 195, rsp = 196)
    Observable<RewardRankingListBean> queryRankingList(@SmartParam("channelId") long channelId, @SmartParam("topId") long topId,
                                                       @SmartParam("rankingType") int rankingType,
                                                       @SmartParam("pageSize") int pageSize, @SmartParam("version") String version);
}
