/*
 * Handles the boss room's cancel-wait result. When the result is 0 and the uid is the logged-in
 * user's, it dismisses the wait list. In every case, a non-empty server message is shown as the
 * list hint.
 */
package com.yy.peiwan.channel.presenter;

import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.room.client.IBossRoomClient;
import com.yy.core.room.protocol.UpDownInfo;
import com.yy.mobile.util.EmptyCheckUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.peiwan.channel.view.IWaitListComponent;

public class BossRoomWaitListPresenter extends BaseWaitListPresenter {


    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onPeipeiCancelWait(UpDownInfo updownInfo){
        if (updownInfo.result == 0 && updownInfo.uid == CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId()){

            getView().dismissWaitList();
            if(!EmptyCheckUtil.isEmpty(updownInfo.msg)){
                getView().setWaitListHint(updownInfo.msg);
            }

        }else if(!EmptyCheckUtil.isEmpty(updownInfo.msg)) {
            getView().setWaitListHint(updownInfo.msg);
        }
    }
}
