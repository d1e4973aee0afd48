/*
 * Tracks whether the signed-in account was kicked while in a channel, so callers can tell whether
 * the same user came back, another user logged in, or the user logged out after the kick. Event
 * handlers marked @CoreEvent update the shared state, and the three public queries read it. A
 * successful join request records the channel ids and sets joinedChannel. A kick only counts as a
 * kick while joinedChannel is true. Moving to no channel clears joinedChannel after a 500 ms
 * delay. Logging in as a different user, through a task posted to the handler, replaces the stored
 * user id and clears the kick.
 */
package com.yy.core.room;

import android.os.Handler;

import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.auth.IAuthNotify;
import com.yy.core.channel.ChannelInfo;
import com.yy.core.consts.CoreError;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;

class KickUserManager {
    private LastKickContext lastKickContext = new LastKickContext();

    /**
     * Set by a successful join request and cleared 500 ms after the channel becomes none;
     * onKickOff records a kick only while this is true.
     */
    private boolean joinedChannel;

    private Handler handler;
    private long delayMillis = 500;
    /**
     * A successful join request removes this task, so a rejoin within the delay keeps
     * joinedChannel true.
     */
    private Runnable clearJoinedTask = new Runnable() {
        @Override
        public void run() {
            joinedChannel = false;
        }
    };

    private boolean inInnerPage;
    /**
     * Set only when a kick arrives while the inner page is shown; every join request, login,
     * logout, channel change and leaving the page clears it.
     */
    private boolean kickPending;

    private static KickUserManager instance;
    public static KickUserManager getInstance() {
        if(instance == null)
            instance = new KickUserManager();
        return instance;
    }

    private KickUserManager() {
        // Seeds the stored user id from the auth API, so a later login with the same id does not
        // count as a user change.
        lastKickContext.userId = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
        joinedChannel = false;
    }

    private Handler getHandler() {
        if(handler == null) {
            // Created on first use, so it binds to the looper of the thread that first needs it.
            handler = new Handler();
        }
        return handler;
    }

    // 被踢已超过五分钟
    private boolean isKickExpired() {
        // For a kick at time T, this becomes true once the clock passes T + 300000 ms; with no
        // kick recorded, kickTime is 0 and this is true at once.
        return System.currentTimeMillis() > lastKickContext.kickTime + 5 * 60 * 1000 ;
    }

    private boolean shouldRecheckUser() {
        return isKickExpired() && !inInnerPage;
    }

    // 被踢后仍是同一用户，且记录了被踢时所在的频道
    public boolean isSameUserBackAfterKick() {
        // While the inner page is shown, the age of the kick is ignored.
        if (shouldRecheckUser()) {
            return false;
        }

        boolean bUserSame = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId() == lastKickContext.userId;
        return lastKickContext.kicked && bUserSame && lastKickContext.topSid != 0;
    }

    public boolean isUserChangedWhileJoined() {
        // True only between a kick and the run of ChangeUserTask, because that task stores the new
        // id and clears kicked.
        return lastKickContext.kicked && lastKickContext.userId != 0
                && CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId() != 0
                && CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId() != lastKickContext.userId;
    }

    public boolean isLoggedOutAfterKick() {
        // onLogout zeroes the stored id, so this only holds when the current id reads 0 before
        // onLogout has run.
        return lastKickContext.kicked && lastKickContext.userId != 0
                && CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId() == 0
                && kickPending;
    }

    private class ChangeUserTask implements Runnable {
        long userId;
        @Override
        public void run() {
            lastKickContext.userId = userId;
            lastKickContext.kicked = false;
        }
    }

    /**
     * One reused instance: a second login before it runs overwrites userId, so every queued run
     * applies the latest id.
     */
    private ChangeUserTask changeUserTask = new ChangeUserTask();

    public LastKickContext getLastKickContext() {
        // Returns the live object, so callers see later updates.
        return lastKickContext;
    }

    @CoreEvent(clientClass =IRoomClient.class)
    public void onRequestJoinChannel(ChannelInfo info,CoreError coreError) {
        if(info != null && coreError == null){
            lastKickContext.kicked = false;
            getHandler().removeCallbacks(clearJoinedTask);

            lastKickContext.topSid = info.topSid;
            lastKickContext.subSid = info.subSid;
            joinedChannel = true;
        }
        // Runs for failed requests too, not just successful ones.
        kickPending = false;
    }

    @CoreEvent(clientClass =IAuthNotify.class)
    public void onLoginSucceed(long userid) {
        // 切换用户
        if(lastKickContext.userId != userid) {
            changeUserTask.userId = userid;
            // Posted rather than run at once, so isUserChangedWhileJoined can still see the old id
            // until the handler runs it.
            getHandler().post(changeUserTask);
        }
        kickPending = false;
    }

    @CoreEvent(clientClass =IAuthNotify.class)
    public void onLogout() {
        lastKickContext.userId = 0;
        lastKickContext.kicked = false;
        lastKickContext.topSid = 0;
        lastKickContext.subSid = 0;
        kickPending = false;
    }

    @CoreEvent(clientClass =IAuthNotify.class)
    public void onKickOff(byte[] reason, int flag) {
        // Channel ids are refreshed even when no kick is recorded, replacing the ids saved on
        // join.
        ChannelInfo info = RoomCore.getInstance().getChannelInfo();
        if(info != null) {
            lastKickContext.topSid = info.topSid;
            lastKickContext.subSid = info.subSid;
        }
        if(joinedChannel) {
            lastKickContext.kicked = true;
            lastKickContext.kickTime = System.currentTimeMillis();
        }
        if(inInnerPage) {
            kickPending = true;
        }
    }

    @CoreEvent(clientClass =IAuthNotify.class)
    public void onReachChannelInnerPage(boolean inShow) {
        inInnerPage = inShow;
        // 离开频道页，被踢状态不变
        if(!inShow) {
            kickPending = false;
        }
    }

    @CoreEvent(clientClass =IRoomClient.class)
    public void onChannelChanged(ChannelInfo info) {
        if(info == null || info.topSid == 0) {
            // Delayed so that a join arriving soon after can cancel the clear.
            getHandler().postDelayed(clearJoinedTask, delayMillis);
        }
        kickPending = false;
    }

    /**
     * The outer class writes these private fields directly; outside code can only read the two
     * channel ids.
     */
    public static class LastKickContext {
        private long userId;
        private long topSid;
        private long subSid;
        private long kickTime; // 被踢时间
        private boolean kicked = false;

        public long getTopSid() {
            return topSid;
        }

        public long getSubSid() {
            return subSid;
        }
    }
}
