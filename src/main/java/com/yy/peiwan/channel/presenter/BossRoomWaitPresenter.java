/*
 * Boss-room wait presenter that fetches the wait list from the boss-room core and draws it. Room
 * detail replies, room detail broadcasts and cancel broadcasts each call joinWaitList with the
 * view's current wait option, which requests the room user list. The reply comes back in
 * onGetRoomUserList. That handler redraws the users, sets the role to peiwanOnWait for a non-empty
 * list and refreshes the cancel button. It then finds the current user's 1-based position and
 * posts it, with the list size, on the IChannelUIClient event that onUpdateWaitNum in the
 * wait-list presenter listens to.
 */
package com.yy.peiwan.channel.presenter;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.room.IBossRoomCore;
import com.yy.core.room.IBossRoomCoreExt;
import com.yy.core.room.client.IBossRoomClient;
import com.yy.core.room.protocol.CancelWaitEntity;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.core.room.protocol.RoomUserRole;
import com.yy.mobile.util.EmptyCheckUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.view.IWaitComponent;
import com.yymobile.core.CoreFactory;

import java.util.List;

public class BossRoomWaitPresenter extends BaseWaitPresenter {

    @Override
    public void updateWaitButton() {

        // The cancel button shows only when the view reports at least one waiter; a count of 0
        // hides it.
        if (getView().getWaitCount() > 0) {
            getView().setCancelVisible(true);
        } else {
            getView().setCancelVisible(false);
        }
    }

    /**
     * The type goes straight through as the list type to request; the answer arrives in
     * onGetRoomUserList, not here.
     */
    @Override
    public void joinWaitList(int type) {
        ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).requestRoomUserList(type);
    }


    /**
     * Only wait position 2 triggers peipeiCancelWait; position 1 and other values do nothing.
     */
    @Override
    public void cancelWait() {

        //取消排麦
        if (getView().getWaitOption() == 2) {


            ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).peipeiCancelWait();

        } else if (getView().getWaitOption() == 1) {//取消正在开始中 等待开始中
                
        }
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onBossRoomDetailInfoBroadcast(RoomDetailRspInfo roomDetailRspInfo) {
        this.joinWaitList(getView().getWaitOption());
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onCancelBroadcast(CancelWaitEntity cancelWaitEntity){
        this.joinWaitList(getView().getWaitOption());
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onGetBossRoomDetailInfo(RoomDetailRspInfo roomInfo){
        this.joinWaitList(getView().getWaitOption());
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onGetRoomUserList(int result ,List<RoomUserEntity> roomUserEntities ,String msg){
        // The list is cleared before the result is checked, so a failed reply leaves the view
        // empty and shows a tip only when msg is non-empty.
        getView().clearWaitUsers();
        if(result == 0 ){
            if(roomUserEntities != null){
                getView().showWaitUsers(roomUserEntities);
                // An empty list is still drawn and posted with size 0, but the role is only set
                // when at least one user is waiting.
                if(roomUserEntities.size() > 0){
                    ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).setUserRole(RoomUserRole.peiwanOnWait);
                }
                this.updateWaitButton();
                //查询本人在排队中 的位置
                int position = 0 ;
                // Linear scan that stops at the first match; the user at index 2 gets position 3,
                // and position stays 0 when the user is absent.
                for(int i = 0 ; i < roomUserEntities.size() ; i++){
                    if(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId() == roomUserEntities.get(i).uid ){
                        position = i + 1;
                        break;
                    }
                }
                // The wait option is posted as the type, so option 1 updates the user tab count
                // and option 2 the companion tab count.
                NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onUpdateWaitNum(getView().getWaitOption() ,position ,roomUserEntities.size());
            }
        }else if(!EmptyCheckUtil.isEmpty(msg)){
            getView().showWaitTip(msg);
        }
    }
}
