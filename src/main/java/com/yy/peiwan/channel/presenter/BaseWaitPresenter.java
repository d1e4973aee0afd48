/*
 * Abstract boss-room wait button presenter: subclasses supply updateWaitButton, joinWaitList and
 * cancelWait, while isWaitButtonShown and canJoinWait default to false and handleUserEntity does
 * nothing.
 */
package com.yy.peiwan.channel.presenter;

import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.view.IWaitComponent;

/**
 * <p>  老板房相关的处理 </p>
 *
 */
public abstract  class  BaseWaitPresenter extends BasePresenter<IWaitComponent> {

    /**
     * 候麦按钮是否显示
     */
    public boolean isWaitButtonShown(){
        return false ;
    }

    public abstract void updateWaitButton();


    public abstract void joinWaitList(int type) ;
    public boolean canJoinWait(){
        return false ;
    }

    public void handleUserEntity(RoomUserEntity entity){
    }
    public abstract void cancelWait() ;


}
