/*
 * Tests the boss room's reward menu. Back-end room 760 is hosted by HOST, with ME as boss, OTHER
 * as the one companion and a single gift priced 1000, and it is opened by channel type through
 * TransferActivity into ChannelActivity. The test registers itself with NotificationCenter, so its
 * @CoreEvent method writes each animation notice into shown as a string. After each test it
 * unregisters and clears the boss, so the shared BossRoomCore refreshes. The tests cover balance,
 * combo counting of pushed broadcasts, an empty companion list, low-balance and timeout paths, and
 * the star animation pausing off the window.
 */
package com.yy.peiwan.channel;

import static com.yy.core.room.CoreTestBase.dropRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.base.BaseApiImpl;
import com.yy.core.reward.RewardClient;
import com.yy.core.reward.bean.RewardChannelBCBean;
import com.yy.core.reward.bean.RewardPresentBean;
import com.yy.core.room.BossRoomCore;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.server.EntServer;
import com.yy.peiwan.baseui.widget.circlemenu.CycleMenuWidget;
import com.yy.peiwan.baseui.widget.view.StarViewContainer;
import com.yy.peiwan.channel.type.ChannelVersionType;
import com.yymobile.host.HostStandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 5: the boss room's reward menu (the room opened by channel type), its combo count and the star animation (shown only on a reward). */
@RunWith(RobolectricTestRunner.class)
public class RewardMenuTest extends RoomTestBase {
    static final long SID = 760;
    EntServer.Room room;
    ChannelActivity activity;

    @Before
    public void bossRoom() {
        RewardPresentBean lollipop = new RewardPresentBean();
        lollipop.id = 1;
        lollipop.name = "棒棒糖";
        lollipop.price = 1000;
        server.gifts.add(lollipop);
        RoomUserEntity other = new RoomUserEntity();
        other.nick = "other";
        server.users.put(OTHER, other);
        RoomUserEntity me = new RoomUserEntity();
        me.nick = "me";
        server.users.put(ME, me);
        room = server.addRoom(SID, HOST);
        room.receiverUid = HOST;
        room.bossUid = ME;
        room.peipeis.add(OTHER);
        sdk.createChannel(SID, SID + 1000, "room " + SID);
        // The boss type goes through TransferActivity, which then starts ChannelActivity, so the
        // two must be consumed in that order.
        navigation().startChannelByVersion(RuntimeEnvironment.getApplication(), ChannelVersionType.Channel_boss.mType, SID, 0);
        startedActivity(TransferActivity.class);
        activity = startedActivity(ChannelActivity.class);
        // Registering here lets noyifyShowAnimation hear RewardClient events. The @After method
        // removes it so it stops hearing later tests.
        NotificationCenter.INSTANCE.addObserver(this);
    }

    final java.util.List<String> shown = new java.util.ArrayList<>();

    /** The boss steps down, so the boss room core no longer counts the user as this room's boss. */
    @org.junit.After
    public void stopListening() {
        NotificationCenter.INSTANCE.removeObserver(this);
        // BossRoomCore is reached through getInstance, so its state outlives the test. Clearing
        // bossUid and asking for the detail again stops it counting ME as boss afterwards.
        room.bossUid = 0;
        BossRoomCore.getInstance().requestRoomDetailInfo(SID);
        idle();
    }

    @CoreEvent(clientClass = RewardClient.class)
    public void noyifyShowAnimation(long peipeiUid, long bossUid, int comboCount, String peipeiNick, String bossNick, long giftId) {
        // Each notice is recorded as "peipeiUid bossUid xCombo peipeiNick/bossNick".
        shown.add(peipeiUid + " " + bossUid + " x" + comboCount + " " + peipeiNick + "/" + bossNick);
    }

    private Fragment part(int containerId) {
        // Each part of the room screen is a child fragment of the root fragment in
        // channel_content, found by its container id.
        Fragment root = activity.getSupportFragmentManager().findFragmentById(R.id.channel_content);
        return root.getChildFragmentManager().findFragmentById(containerId);
    }

    private void rewardOther() {
        CycleMenuWidget menu = part(R.id.reward_container).getView().findViewById(R.id.itemCycleMenuWidget);
        // Child 1 of the cycle menu opens it, and child 0 is the companion list. Tapping row 0's
        // baby_view sends a reward to that companion.
        menu.getChildAt(1).performClick();
        idle();
        RecyclerView list = (RecyclerView) menu.getChildAt(0);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.baby_view).performClick();
        idle();
    }

    @Test
    public void rewardingACompanionCountsCombosAndPlaysTheAnimation() {
        server.balances.put(ME, 10000L);
        // nothing of the star animation shows before a reward
        assertEquals(View.GONE, activity.findViewById(R.id.view_container).getVisibility());
        rewardOther();
        // Only the first reward is followed by an OK on a dialog, and the back-end still holds two
        // records.
        clickOk();
        rewardOther();
        assertEquals(2, server.records.size());
        assertEquals(OTHER, server.records.get(1).toUid);
        assertEquals(SID, server.records.get(1).channelId);
        // 10000 − 2 × 1000 = 8000.
        assertEquals(8000L, (long) server.balances.get(ME));

        // one star animation per reward, 3 s apart
        pass(Duration.ofSeconds(3));
        assertEquals(2, shown.size());
        assertEquals(OTHER + " " + ME + " x1 other/me", shown.get(0));
        // The second notice's combo count is not pinned, only its companion and boss.
        assertTrue(shown.get(1).startsWith(OTHER + " " + ME + " x"));

        // two rewards to one companion within 3 s count up (a played animation lets the 3 s pass)
        shown.clear();
        RewardChannelBCBean bc = new RewardChannelBCBean();
        bc.peipeiuid = 777;
        bc.bossuid = ME;
        bc.peipeinick = "pp";
        bc.bossnick = "me";
        // The same broadcast is pushed twice in a row, so both fall within one 3 s window.
        server.push(197, bc);
        server.push(197, bc);
        pass(Duration.ofSeconds(3));
        assertEquals("777 " + ME + " x1 pp/me", shown.get(0));
        assertEquals("777 " + ME + " x2 pp/me", shown.get(1));
    }

    @Test
    public void aRoomDetailWithNoCompanionListEmptiesTheMenu() {
        RoomDetailRspInfo detail = new RoomDetailRspInfo();
        detail.channelDetail = new RoomDetailRspInfo.RoomDetailRsp();
        detail.channelDetail.bossDetail = new RoomUserEntity();
        detail.channelDetail.bossDetail.uid = ME;
        CycleMenuWidget menu = part(R.id.reward_container).getView().findViewById(R.id.itemCycleMenuWidget);
        // Before the push, the menu lists the one companion, OTHER.
        assertEquals(1, ((RecyclerView) menu.getChildAt(0)).getAdapter().getItemCount());
        server.push(150, detail);
        idle();
        // The menu is looked up again after the push rather than reused from before it.
        menu = part(R.id.reward_container).getView().findViewById(R.id.itemCycleMenuWidget);
        assertEquals(0, ((RecyclerView) menu.getChildAt(0)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, menu.getVisibility());
    }

    @Test
    public void aRewardWithTooLittleBalanceOffersRechargeAndOneWithNoAnswerTimesOut() {
        // No balance is set, so after the confirm a toast reports too little balance. A second OK
        // opens the recharge page, and no record is stored.
        rewardOther();
        clickOk();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        clickOk();
        assertTrue(HostStandIns.NAVIGATION.opened.contains("recharge"));
        assertTrue(server.records.isEmpty());

        // With requests dropped the back-end never answers, and 11 s lets the reward request time
        // out with a failure toast.
        dropRequests();
        rewardOther();
        pass(Duration.ofSeconds(11));
        assertEquals("打赏失败，稍后重试", ShadowToast.getTextOfLatestToast());

        // the back-end comes back; requests still waiting on the lost one time out now, not later
        BaseApiImpl.connect(server);
        // Waiting another 11 s lets the requests still pending run out within this test.
        pass(Duration.ofSeconds(11));
    }

    private static String pose(ViewGroup stars) {
        // Each star's rotation, X scale and alpha are joined, so equal strings mean that no star
        // changed.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < stars.getChildCount(); i++) {
            View v = stars.getChildAt(i);
            sb.append(v.getRotation()).append(' ').append(v.getScaleX()).append(' ').append(v.getAlpha()).append(';');
        }
        return sb.toString();
    }

    /** Moves the clock frame by frame, each frame drawing the running animations. */
    private static void frames(int ms) {
        // The clock moves in 16 ms steps, so frames(300) runs 19 steps (t = 0 to 288), which is
        // 304 ms.
        for (int t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void theStarAnimationStopsWhenItsViewLeavesTheWindowAndStartsAgainWhenBack() {
        // frames come only as the test moves the clock, so endless animations let it idle
        ShadowChoreographer.setPaused(true);
        StarViewContainer stars = activity.findViewById(R.id.view_container);
        ViewGroup parent = (ViewGroup) stars.getParent();
        // The stars are placed and run 300 ms of frames before the view is removed.
        stars.layoutStars();
        frames(300);
        // Removing the view takes it off the window. After 4 s the pose is captured and must not
        // change over 500 ms more.
        parent.removeView(stars);
        frames(4000);
        String still = pose(stars);
        frames(500);
        assertEquals(still, pose(stars));

        // Once the view is back and laid out again, the stars must move within 500 ms.
        parent.addView(stars);
        stars.layoutStars();
        frames(500);
        assertNotEquals(still, pose(stars));
    }
}
