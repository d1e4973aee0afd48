/*
 * Abstract presenter for the voice room's bottom bar; it keeps the push id and flags of an order
 * being cancelled, and subclasses supply the icon updates and order actions. attachView goes
 * through bindComponent, which attaches the view and restores pushId from the saved bundle under
 * "push_id", and onSaveState writes it back under the same key. onShowCancelOrder stores the id
 * from the UI event and calls showCancelOrder. requestCancelOrder sends that id to the boss-room
 * core, and onCancelOrderPush or onCancelOrderPushTimeout each reset cancelling to false when the
 * result arrives.
 */
package com.yy.peiwan.channel.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.room.IBossRoomCore;
import com.yy.core.room.IBossRoomCoreExt;
import com.yy.core.room.client.IBossRoomClient;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.view.IChannelBottomComponent;
import com.yymobile.core.CoreFactory;

/**
 * 语音房底部组件
 */
public abstract  class BaseChannelBottomPresenter  extends BasePresenter<IChannelBottomComponent> {

    /**
     * Only stores the activity and fragment manager for subclasses; no view is attached until
     * bindComponent runs.
     */
    public BaseChannelBottomPresenter(Activity mActivity, FragmentManager mFragmentManager)
    {
        this.activity = mActivity ;
        this.fragmentManager = mFragmentManager ;
    }

    protected IconState iconState ;
    //一键点单按钮
    protected VoiceIconState voiceIconState = VoiceIconState.gone ;
    protected Activity activity ;
    protected FragmentManager fragmentManager ;
    protected int orderState ;
    //取消点单时的pushid
    protected long pushId ;

    protected boolean inWaitList ;//是否是候麦用户

    protected boolean cancelling = false ;//是否取消点单中

    public void bindComponent(IChannelBottomComponent component, Bundle savedState) {
        super.attachView(component ,savedState);
        if(savedState != null){
            // Bundle.getLong returns 0 when the key is absent, so a bundle saved without an id
            // restores pushId as 0.
            pushId = savedState.getLong("push_id") ;
        }
    }

    /**
     * 更新可操作按钮
     */
    public abstract void updateIcon() ;
    /**
     * 语音点单
     */
    public abstract void orderVoice() ;

    /**
     * 取消点单
     */
    public abstract void cancelOrder() ;

    /**
     * 点击获取免费支付
     */
    public abstract void tryVoice() ;
    /**
     * 显示取消点单
     */
    protected abstract void showCancelOrder() ;

    protected abstract void resetOrderState() ;
    /**
     *  发送 取消点单请求
     */
    public void requestCancelOrder(){
        ((IBossRoomCoreExt)CoreFactory.getCore(IBossRoomCore.class)).cancelOrderPush(pushId);
    }
    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onCancelOrderPush(int uid){
        cancelling = false ;
        // Only uid 0 clears pushId and resets the order state; any other uid just ends the
        // cancelling flag and keeps the current id.
        if(uid == 0){
            pushId = 0 ;
            resetOrderState() ;
        }
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onCancelOrderPushTimeout() {
        cancelling = false ;
        // On timeout pushId is left unchanged and only the fixed hint is shown.
        getView().setHint("服务器超时了");
    }

    @CoreEvent(clientClass = IChannelUIClient.class)
    public void onShowCancelOrder(long pushId){
        // Overwrites any restored or earlier id, so a later requestCancelOrder sends the id from
        // the most recent event.
        this.pushId = pushId ;
        showCancelOrder() ;
    }



    public enum  IconState{
        waiting ,
        I_want_order ,
        order_list ,
        order,
        gone,
    }

    /**右半边图标状态**/
    public enum  VoiceIconState{
        oneKeyOrder,//一键点单
        cancelOrder ,//取消点单
        tryvoice,//警告点单
        wait_list,//候麦
        downseat,//downseat
        gone ;

    }

    public enum ServerIconState{
        gone ,
        call_server ,
        calling
    }

    /**
     * 展开奖励面板
     */
    public  abstract void openRewardPanel() ;




    /**
     * Overrides the generic attach to route through bindComponent.
     */
    @Override
    public void attachView(IChannelBottomComponent components, Bundle savedState) {
        // bindComponent calls super.attachView rather than this override, so there is no
        // recursion, and the pushId restore runs for callers of the generic attach too.
        bindComponent(components ,savedState);
    }

    public void onSaveState(Bundle outState) {
        // A null bundle is ignored, so nothing is saved.
        if(outState != null){
            outState.putLong("push_id" ,pushId);
        }
    }


}
