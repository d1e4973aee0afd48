package com.yy.peiwan.channel.old;

import android.os.Handler;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.channel.ChannelInfo;
import com.yy.core.consts.CoreError;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.room.IRoomV2Core;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.toast.CommonToast;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yymobile.core.CoreFactory;

/**
 * 频道内的所有Activity父类
 */

public class BaseInnerChannelActivity extends BaseActivity {

    Handler handler = new Handler();

    /** Whether a user is logged in; the channel pages ask nothing of the core without one. */
    protected boolean isLoggedIn() {
        return CoreApiManager.getInstance().getApi(AuthCoreApi.class).isLogined();
    }

    /** Whether a channel can be joined from here: logged in and inside a channel. */
    protected boolean canJoinChannel() {
        return isLoggedIn() && CoreFactory.getCore(IRoomV2Core.class).isInChannel();
    }

    /**
     * 加入频道成功
     */
    protected void onJoinSuccess() {

    }

    /**
     * Runs when IRoomClient broadcasts that the channel is over, closing this screen.
     */
    @SuppressWarnings("unused")
    @CoreEvent(clientClass = IRoomClient.class)
    public void onChannelFinish() {
        LogUtil.info(this,"收到通知结束频道页面");
        finish();
    }

    /**
     * Result of a join request; a null coreError means success and triggers onJoinSuccess.
     */
    @SuppressWarnings("unused")
    @CoreEvent(clientClass = IRoomClient.class)
    public void onRequestJoinChannel(ChannelInfo result, CoreError coreError) {
        LogUtil.info(this,"onRequestJoinChannel error code = " + (coreError == null ? null : coreError.code));
        if(coreError == null) {
            onJoinSuccess();
            return;
        } else if (coreError.code == 3001) {
            return;
        }
        // Any other error reaches here; some errors come without the channel.
        CommonToast.show("进入频道失败");
        if (result != null) ((IChannelUIClient)NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class)).changeDispatchItem(result.topSid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CoreFactory.getCore(IRoomV2Core.class).isInChannel()) {
        }
    }
}
