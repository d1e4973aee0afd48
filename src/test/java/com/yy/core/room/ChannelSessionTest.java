/*
 * Drives RoomV2Core against the YYLiveSdk channel model and checks the results through IRoomClient
 * events, each of which the handlers below flatten into one short text line in log, so assertions
 * match strings such as "join 100/100" or "join error 1002". Every test first shapes channels,
 * sub-channels, roles and members in sdk, then calls room and runs idle() so that the main looper
 * and the executor are drained before anything is asserted. The tests cover joining,
 * password-locked sub-channels, role changes, online user lists, being kicked, SDK timeouts,
 * rejoining after a fresh login, and leaving after network loss.
 */
package com.yy.core.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.util.LongSparseArray;

import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.channel.ChannelInfo;
import com.yy.core.channel.ChannelState;
import com.yy.core.channel.MobileChannelInfo;
import com.yy.core.channel.basechannel.ChannelUserInfo;
import com.yy.core.consts.CoreError;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.network.IConnectivityCore;
import com.yy.mobile.sdkwrapper.yylive.YYLiveSdk;
import com.yy.mobile.sdkwrapper.yylive.event.KickoffEventArgs;
import com.yy.peiwan.IChannelOnlinePromiseInterface;
import com.yymobile.core.user.UserInfo;
import com.yymobile.host.HostStandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * The Robolectric runner supplies the shadowed main Looper that idle(), waitFor() and pass() step
 * through.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelSessionTest extends CoreTestBase {

    @CoreEvent(clientClass = IRoomClient.class)
    public void onRequestJoinChannel(ChannelInfo info, CoreError error) {
        // A failed join arrives with a null info, so the line carries the error code ("join error
        // 1002"); otherwise it carries top and sub id ("join 100/100").
        log("join", info == null ? "error " + error.code : info.topSid + "/" + info.subSid);
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void updateMobileChannelInfo(MobileChannelInfo info) {
        // Produces lines such as "channel top 1 subs Free", which the first test expects after one
        // sub-channel has been added under top channel 100.
        log("channel", info.channelTopName, info.subChannels.size() + " subs", info.speakModal);
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void updateCurLoginUserRole(MobileChannelRole role) {
        // Relies on the role's string form; with ROLE_ADMIN set in the SDK, the test expects "role
        // Admin".
        log("role", role);
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void onUpdateOnlineUserNum(long count) {
        log("online", count);
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void onUpdateOnlineUserIdList(LinkedList<Long> uids, LongSparseArray<ChannelUserInfo> users, CoreError error) {
        // Only the uid list is logged, in delivery order, so the second test can compare it with
        // [OTHER, ME].
        log("users", uids);
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void onUpdateChanelMember(UserInfo user, boolean mine) {
        // Logs the numeric role; the tests expect 200 after setManager and 100 after
        // setUserRoleMember.
        log("member", user.userId, user.role);
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void onChannelKickoff(KickoffEventArgs event) {
        log("kicked", event.getUid());
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void onChannelFinish() {
        log("finish");
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void leaveCurrentChannel(ChannelInfo info) {
        log("left");
    }

    @Test
    public void joinChangeSubChannelRolesUsersMuteAndLeave() throws Exception {
        // Top channel 100 gets sid + 1000 as its second id, and sub-channel 101 is locked with the
        // password "pw"; ME is admin and OTHER sits in 101.
        sdk.createChannel(100, 1100, "top");
        sdk.addSubChannel(100, 100, 101, "locked", "pw");
        sdk.setRole(100, 100, ME, YYLiveSdk.ROLE_ADMIN);
        sdk.addMember(100, 101, OTHER, "other");
        // A sub id of 0 lands in the top channel itself, hence "join 100/100"; "online 2" counts
        // ME and OTHER.
        room.joinChannelFromSource(100, 0, IRoomCore.VersionType.Version_New.mType);
        idle();
        assertEquals(ChannelState.In_Channel, room.getChannelState());
        assertTrue(log.toString(), log.contains("join 100/100"));
        assertTrue(log.toString(), log.contains("role Admin"));
        assertTrue(log.toString(), log.contains("channel top 1 subs Free"));
        assertTrue(log.toString(), log.contains("online 2"));

        // The correct password moves ME into 101. After leaving, the rejoin straight into 101
        // passes no password and still succeeds, which is what the assertion message checks.
        room.changeSubChannelWithPwdFrom(100, 101, true, "pw", 0);
        idle();
        assertEquals(101, room.getSubSid());
        room.leaveChannel();
        room.joinChannelFromSource(100, 101, 0);
        idle();
        assertEquals("the saved password let it in", 101, room.getSubSid());
        assertEquals(2, room.getOnlineUserNum());

        // waitFor polls at most 300 times with a 10 ms sleep, about 3 s, and never fails by
        // itself, so an empty page is caught by the assertion that follows.
        final ArrayList<Object> page = new ArrayList<>();
        room.requestChannelOnlineUsers(100, 101, "", "", new IChannelOnlinePromiseInterface() {
            @Override
            public void onSuccess(ArrayList uids) {
                page.addAll(uids);
            }

            @Override
            public void onFailure() {
            }
        });
        waitFor(() -> !page.isEmpty());
        assertTrue(page.toString(), page.contains(ME) && page.contains(OTHER));

        // setManager with 25 should come back as a member event with role 200, and disableText
        // should put OTHER into disableTextUids.
        room.setManager(100, 101, OTHER, 25);
        room.disableText(OTHER, true);
        idle();
        assertTrue(log.toString(), log.contains("member " + OTHER + " 200"));
        assertTrue(room.disableTextUids.contains(OTHER));

        // From 100, the wrong password "bad" must produce RES_WRONG_PASSWORD while ME stays in
        // channel 100; the right password then succeeds.
        room.changeSubChannelWithPwdFrom(100, 100, false, "", 0);
        idle();
        room.changeSubChannelWithPwdFrom(100, 101, false, "bad", 0);
        idle();
        assertTrue(log.contains("join error " + YYLiveSdk.RES_WRONG_PASSWORD));
        assertEquals(ChannelState.In_Channel, room.getChannelState());
        assertEquals(100, room.getSubSid());
        room.changeSubChannelWithPwdFrom(100, 101, false, "pw", 0);
        idle();
        assertEquals(101, room.getSubSid());
    }

    @Test
    public void joinCallbackRoleChangeAndOnlineListsKeepTheSubChannel() throws Exception {
        sdk.createChannel(150, 1150, "top");
        sdk.addSubChannel(150, 150, 151, "sub", "");
        sdk.setRole(150, 151, ME, YYLiveSdk.ROLE_ADMIN);
        sdk.addMember(150, 151, OTHER, "other");
        // The callback logs subSid on success or the error code on failure; ME is admin of 151, so
        // "callback 151" is expected.
        room.joinChannelWithCallback(150, 151, 0, (info, error) -> log("callback", info == null ? error.code : info.subSid));
        idle();
        assertTrue(log.toString(), log.contains("callback 151"));

        // OTHER's role comes back as 100 rather than 25, as the assertion message notes.
        room.setUserRoleMember(150, 151, OTHER, "25");
        idle();
        assertTrue("only an admin of the sub channel may", log.contains("member " + OTHER + " 100"));

        // Clearing first makes the "users" wait match only this request's reply.
        log.clear();
        room.requestOnlineUsersWithNames(151, 150, "", "");
        waitFor(() -> log.toString().contains("users"));
        assertTrue(log.toString(), log.contains("users " + Arrays.asList(OTHER, ME)));
        final ArrayList<Object> page = new ArrayList<>();
        // onFailure adds "failed", so a failed request ends the wait at once and breaks the
        // equality check instead of waiting out the full poll.
        room.requestOnlineUsersWithPromise(151, 150, new IChannelOnlinePromiseInterface() {
            @Override
            public void onSuccess(ArrayList uids) {
                page.addAll(uids);
            }

            @Override
            public void onFailure() {
                page.add("failed");
            }
        });
        waitFor(() -> !page.isEmpty());
        assertEquals(Arrays.asList(OTHER, ME), page);
    }

    @Test
    public void kickedUserLeavesAndCannotComeBackAtOnce() {
        // Creates channel 110 (second id 1110) and joins its top channel.
        joinNewChannel(110);
        // OTHER kicks ME: the kicked event names ME, the state drops to No_Channel, and an
        // immediate rejoin is refused with RES_KICKED.
        sdk.kick(110, ME, OTHER);
        idle();
        assertTrue(log.contains("kicked " + ME));
        assertEquals(ChannelState.No_Channel, room.getChannelState());
        room.joinChannelFromSource(110, 0, 0);
        idle();
        assertTrue(log.contains("join error " + YYLiveSdk.RES_KICKED));
    }

    @Test
    public void sdkTimeoutLeavesWithError1002() {
        joinNewChannel(120);
        // The SDK timeout surfaces as join error 1002 and leaves the channel.
        sdk.reportTimeout();
        idle();
        assertTrue(log.contains("join error 1002"));
        assertEquals(ChannelState.No_Channel, room.getChannelState());
    }

    @Test
    public void rejoinsAfterLoginWhenKickedOffByAnotherDevice() {
        joinNewChannel(130);
        // After being kicked off, a fresh login of ME rejoins 130/130 without a new join call. The
        // log is cleared before login so that the join line can only come from that rejoin; logout
        // then leaves the channel.
        HostStandIns.AUTH.kickOff("logged in elsewhere");
        idle();
        log.clear();
        HostStandIns.AUTH.login(ME, "me");
        idle();
        assertTrue(log.toString(), log.contains("join 130/130"));
        assertEquals(ChannelState.In_Channel, room.getChannelState());

        HostStandIns.AUTH.logout();
        idle();
        assertEquals(ChannelState.No_Channel, room.getChannelState());
    }

    @Test
    public void leavesAfterFiveMinutesWithoutNetwork() {
        joinNewChannel(140);
        // pass() advances the main looper clock. At 4 minutes without network the user is still in
        // the channel, and at 5 minutes it has left with an onChannelFinish event.
        HostStandIns.CONNECTIVITY.setState(IConnectivityCore.ConnectivityState.NetworkUnavailable);
        pass(Duration.ofMinutes(4));
        assertEquals(ChannelState.In_Channel, room.getChannelState());
        pass(Duration.ofMinutes(1));
        assertEquals(ChannelState.No_Channel, room.getChannelState());
        assertTrue(log.contains("finish"));
        // The connectivity state is set back to Wi-Fi once the test is done.
        HostStandIns.CONNECTIVITY.setState(IConnectivityCore.ConnectivityState.ConnectedViaWifi);
    }
}
