/*
 * Leaves the current channel when the network stays unavailable for five minutes. A
 * NetworkUnavailable change posts ExitChannelTask once, guarded by timeoutScheduled. Any other
 * connectivity state, or onReconnected, cancels it and resets the guard. When the task fires, it
 * leaves the channel and notifies IRoomClient observers that the channel finished, or it re-posts
 * itself if the app is in the background.
 */
package com.yy.core.room.old;

import android.os.Handler;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.common.util.ContextHolder;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.network.IConnectivityClient;
import com.yy.core.network.IConnectivityCore;
import com.yy.core.room.IChannelStatusClient;
import com.yy.core.room.RoomCore;
import com.yy.mobile.util.AppStateUtil;
import com.yy.mobile.util.log.LogUtil;

public class TimeoutManager implements IConnectivityClient, IChannelStatusClient {
    private static TimeoutManager instance;

    public static TimeoutManager getInstance() {
        if(instance == null) {
            instance = new TimeoutManager();
        }
        return instance;
    }

    private Handler handler;
    private Handler getHandler() {
        if(handler == null) {
            handler = new Handler();
        }
        return handler;
    }
    /**
     * Stops repeated NetworkUnavailable events from stacking extra timers.
     */
    private boolean timeoutScheduled = false;

    private static class ExitChannelTask implements Runnable {
        
        private boolean isExempt()
        {
            return false;
        }
        
        private boolean isAppBackground(){
            return AppStateUtil.isAppBackground(ContextHolder.getInstance().getContext());
        }

        @Override
        public void run() {
            if(isExempt())
                return;

            // skip leaving the channel while the app is in the background
            if (!isAppBackground()) {
               RoomCore.getInstance().leaveChannel();
                NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onChannelFinish();
            } else {
                // In the background the check is made again after the same delay, until the app
                // comes back or the network returns.
                getInstance().getHandler().postDelayed(this, 5  * 60 * 1000);
            }
        }
    }
    private ExitChannelTask exitChannelTask = new ExitChannelTask();

    private TimeoutManager(){
    }

    public void onReconnected() {
        LogUtil.info("chanry", "onReconnected");
        // Resetting the guard lets the next outage schedule a fresh timeout.
        timeoutScheduled = false;
        getHandler().removeCallbacks(exitChannelTask);
    }

    @Override
    @CoreEvent(clientClass = IConnectivityClient.class)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState newState) {
        if (newState == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            if(!timeoutScheduled) {
                timeoutScheduled = true;
                // 5 * 60 * 1000 = 300000 ms, or five minutes after the first unavailable event.
                getHandler().postDelayed(exitChannelTask, 5  * 60 * 1000);
            }
        } else {
            // Any state other than NetworkUnavailable counts as recovery.
            timeoutScheduled = false;
            getHandler().removeCallbacks(exitChannelTask);
        }
    }

}
