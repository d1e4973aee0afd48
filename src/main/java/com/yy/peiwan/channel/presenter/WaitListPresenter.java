/*
 * Reacts to room broadcasts about waiting for the mic. The boss up/down broadcast and the
 * cancel-wait result share one check. For the logged-in user, a successful result closes the wait
 * list. Any non-empty server message is shown as the hint.
 */
package com.yy.peiwan.channel.presenter;

import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.UpDownInfo;
import com.yy.mobile.util.EmptyCheckUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.peiwan.channel.view.IWaitListComponent;

/**
 * 等待上麦的列表逻辑处理者
 */
public class WaitListPresenter extends BaseWaitListPresenter {

    /**
     * 老板 （上、下麦）广播
     *
     * @param upDownInfo 上下麦信息
     */
    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onBossCancelWait(UpDownInfo upDownInfo) {
        // Boss broadcasts are handled exactly like a cancel-wait result.
        onPeipeiCancelWait(upDownInfo);
    }

    /**
     * 取消等待上麦的结果通知
     *
     * @param upDownInfo 上下麦信息
     */
    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onPeipeiCancelWait(UpDownInfo upDownInfo) {
        // Only result 0 for the current user's uid closes the list; other outcomes just show the
        // message when it is not empty.
        if (upDownInfo.result == 0 && upDownInfo.uid == CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId()) {
            getView().dismissWaitList();
            if (!EmptyCheckUtil.isEmpty(upDownInfo.msg))
                getView().setWaitListHint(upDownInfo.msg);
        } else if (!EmptyCheckUtil.isEmpty(upDownInfo.msg)) {
            getView().setWaitListHint(upDownInfo.msg);
        }
    }
}
