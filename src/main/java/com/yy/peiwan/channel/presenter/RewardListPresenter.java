/*
 * Pages through a reward list for one uid and category. setArguments supplies the ids,
 * requestRewards asks the reward core for the page at the current offset, and notifyRewardList
 * feeds each reply into the adapter, replacing items on the first page and appending on later
 * ones. The offset grows by pageSize only when a reply carries rewards. The reply's hasMore flag
 * stops further requests. postRefresh schedules an adapter refresh on the popup's handler.
 */
package com.yy.peiwan.channel.presenter;

import android.os.Bundle;

import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.reward.IRewardCore;
import com.yy.core.reward.RewardClient;
import com.yy.core.reward.bean.RewardListBean;
import com.yy.peiwan.baseui.mvp.BaseMvpPopupFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.adapter.RewardListAdapter;
import com.yy.peiwan.channel.view.IRewardListView;
import com.yymobile.core.CoreFactory;

public class RewardListPresenter extends BasePresenter<IRewardListView> {

    private RewardListAdapter adapter;
    private BaseMvpPopupFragment popup;
    private long uid;
    private long categoryId;
    private int offset = 0;
    private int pageSize = 10;
    private boolean hasMore = true;
    public RewardListPresenter(BaseMvpPopupFragment popup) {
        this.popup = popup;
    }

    public void requestRewards() {
        // No request is sent until setArguments has given positive ids, or after a reply has set
        // hasMore to false.
        if (uid > 0 && categoryId > 0 && hasMore) {
            CoreFactory.getCore(IRewardCore.class).requestRewardList(uid, categoryId, offset, pageSize);
        }
    }

    private Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            adapter.refreshItems();
        }
    };

    public void postRefresh(long delay) {
        popup.getHandler().postDelayed(refreshTask, delay);
    }

    public void setArguments(Bundle arguments) {
        uid = arguments.getLong("uid");
        categoryId = arguments.getLong("categoryID");
    }

    public void setAdapter(RewardListAdapter adapter) {
        this.adapter = adapter;
    }

    @CoreEvent(clientClass = RewardClient.class)
    public void notifyRewardList(RewardListBean data) {
        if (data.rewards != null) {
            adapter.setRewardMembers(data.rewardMembers);
            hasMore = data.hasMore == 1;
            // Offset 0 marks the first page: the first reply replaces the items and moves offset
            // to 10, so the second reply is appended.
            if (offset == 0) {
                adapter.setRewards(data.rewards);
            } else {
                adapter.appendRewards(data.rewards);
            }
            getView().setLoading(false);
            offset += pageSize;
        }
    }
}
