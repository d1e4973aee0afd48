/*
 * Drives the room's online-user page: a list of user ids arrives, profiles are fetched in one
 * batch, and the results are shown sorted by badge score. A refresh timeout and both data paths
 * remove the adapter's loading footer. Updates are ignored while the page is paused. setAdapter
 * must be called before any event or timeout runs, since each path dereferences the adapter.
 */
package com.yy.peiwan.channel.presenter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LongSparseArray;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.channel.basechannel.ChannelUserInfo;
import com.yy.core.consts.CoreError;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.profile.IProfileClient;
import com.yy.core.profile.bean.BatchPeiwanInfo;
import com.yy.core.profile.bean.PeiwanInfo;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.util.EmptyCheckUtil;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.ProfileApi;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.ChannelTopComponent;
import com.yy.peiwan.channel.MenuType;
import com.yy.peiwan.channel.adapter.OnlineUserReclyeAdapter;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.view.IChannelOnlineView;
import com.yy.peiwan.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChannelOnlineUserPresenter extends BasePresenter<IChannelOnlineView> {

    private OnlineUserReclyeAdapter adapter;
    private BaseActivity activity;
    private FragmentManager fragmentManager;
    /**
     * Set by onPause and onResume. While false, both list callbacks return early and drop their
     * data.
     */
    private boolean resumed = true;
    /**
     * Clears the loading footer if no data arrives in time. It is cancelled when either callback
     * ends the load.
     */
    private Runnable refreshTimeoutTask = new Runnable() {
        @Override
        public void run() {
            adapter.removeLoadingFooter();
        }
    };

    public ChannelOnlineUserPresenter(BaseActivity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    public void showOnlineTitle() {
        Bundle bundle = new Bundle();
        bundle.putString("from", "room");
        ViewUtils.addFragment(activity, R.id.online_top_title, fragmentManager, bundle, ChannelTopComponent.class, "channel_online");
    }

    /**
     * Posts on the activity's handler, which is the same handler the callbacks use to cancel this
     * task.
     */
    public void scheduleRefreshTimeout(long delayMillis) {
        activity.getHandler().postDelayed(refreshTimeoutTask, delayMillis);
    }

    public void setAdapter(OnlineUserReclyeAdapter adpter) {
        adapter = adpter;
    }

    @CoreEvent(clientClass = IChannelUIClient.class)
    public void closeOnlinePage() {
        NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).showMenu(false, MenuType.LEFT);
    }

    /**
     * Second step of a refresh, answering the batch request sent from onUpdateOnlineUserIdList. A
     * null or empty map changes nothing, so the footer stays until the timeout runs.
     */
    @CoreEvent(clientClass = IProfileClient.class, threadMode = ThreadMode.UI)
    public void onBatchPeiInfoRes(BatchPeiwanInfo info) {
        LogUtil.debug("ChannelOnlineUserPresenter", "onBatchPeiInfoRes", new Object[0]);
        if (!resumed) {
            return;
        }
        if (info == null) {
            return;
        }

        Map<Long, PeiwanInfo> allPeiInfo = info.data;
        if (!EmptyCheckUtil.isEmpty(allPeiInfo)) {
            List<PeiwanInfo> peiInfos = new ArrayList<>();
            for (Long item : allPeiInfo.keySet()) {
                peiInfos.add(allPeiInfo.get(item));
            }
            // Sorts by badgeScore from highest to lowest. For example, scores 30, 80 and 50 end up
            // ordered 80, 50, 30.
            Collections.sort(peiInfos, new Comparator() {//大的在前面
                public int compareBadgeScore(PeiwanInfo a, PeiwanInfo b) {
                    return (int)(b.badgeScore - a.badgeScore);
                }

                @Override public int compare(Object o1, Object o2) {
                    return compareBadgeScore((PeiwanInfo)o1, (PeiwanInfo)o2);
                }
            });

            // The page has come: its loading footer goes before the rows are added.
            activity.getHandler().removeCallbacks(refreshTimeoutTask);
            adapter.removeLoadingFooter();
            getView().showOnlineList(peiInfos);
        }
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void onKickInfo(long masterId, long uid) {
        getView().removeOnlineUser(masterId, uid);
    }

    /**
     * First step of a refresh: it collects user ids from updateIds and asks for their profiles in
     * one batch.
     */
    @CoreEvent(clientClass = IRoomClient.class, threadMode = ThreadMode.UI)
    public void onUpdateOnlineUserIdList(LinkedList<Long> listUids, LongSparseArray<ChannelUserInfo> updateIds, CoreError error) {
        LogUtil.debug("ChannelOnlineUserPresenter", "onUpdateOnlineUserIdList", new Object[0]);
        if (!resumed) {
            return;
        }
        // An empty id list or update set ends the load right away. The timeout is cancelled and
        // the footer removed, and any error is only logged.
        if (listUids.size() == 0 || updateIds.size() == 0) {
            if (error != null) {
                LogUtil.error(this, "onUpdateOnlineUserIdList= error" + error, new Object[0]);
            }
            activity.getHandler().removeCallbacks(refreshTimeoutTask);
            adapter.removeLoadingFooter();
            return;
        }

        List<Long> uids = new ArrayList<>();
        // Only the userId of each entry in updateIds is used. listUids is checked for emptiness
        // only.
        for (int i = 0; i < updateIds.size(); i++) {
            uids.add(updateIds.valueAt(i).userId);
        }
        CoreApiManager.getInstance().getApi(ProfileApi.class).requestBatchPeiwanInfo(uids);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        LogUtil.debug("ChannelOnlineUserPresenter", "onPause", new Object[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        LogUtil.debug("ChannelOnlineUserPresenter", "onResume", new Object[0]);
    }
}
