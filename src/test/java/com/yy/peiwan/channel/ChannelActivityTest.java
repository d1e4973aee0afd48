/*
 * Opens ChannelActivity with the intent extras channel_sid, channel_ssid and temple_id and checks
 * what the room screen does with the state held by EntServer, YYLiveSdk and HostStandIns: which
 * template and components load, joining and leaving, kicks, the top bar's lock and exit, seats,
 * chat, the side drawers, ranking, guides and the bottom bar's actions. setUp connects a fresh
 * EntServer with ME as its session uid, registers nine users on both sides with the same nick and
 * logs ME in. tearDown destroys every activity opened through open, leaves the channel and logs
 * out. Most steps are followed by settle or waitFor, because core work ends on background threads
 * and on the main looper.
 */
package com.yy.peiwan.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.android.sniper.apt.darts.core$$$DartsFactory$$$dfd2dd9f960f7a8de28b12999017f520;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.util.pref.CommonPref;
import com.yy.core.base.BaseApiImpl;
import com.yy.core.channel.ChannelState;
import com.yy.core.room.CoreTestBase;
import com.yy.core.room.IBossRoomCore;
import com.yy.core.room.IBossRoomCoreExt;
import com.yy.core.room.ChannelMessage;
import com.yy.core.room.IRoomV2Core;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.sdkwrapper.yylive.YYLiveSdk;
import com.yy.mobile.server.EntServer;
import com.yy.mobile.ui.basicchanneltemplate.TemplateManager;
import com.yy.peiwan.ClientModuleManager;
import com.yy.peiwan.channel.adapter.ChatAdapter;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.presenter.ChannelChatRecyclePresenter;
import com.yy.peiwan.channel.rankinglist.RankingListComponent;
import com.yy.peiwan.channel.type.TypeTip;
import com.yy.peiwan.channel.view.EllipseLayout;
import com.yy.peiwan.channel.view.IChannelChatRecycleView;
import com.yy.peiwan.channeltemplate.ChannelBossServerContainer;
import com.yy.peiwan.channeltemplate.ChannelComponentContainer;
import com.yy.peiwan.widget.BabyViewNew;
import com.yy.peiwan.widget.RoomBabyView;
import com.yymobile.core.CoreFactory;
import com.yymobile.host.HostStandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The room screen as the program opens it: ChannelActivity with its intent, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {
    /**
     * Fixed uids for the room's roles; each is registered in setUp with the nick "u" plus the uid.
     */
    static final long ME = 7001, OWNER = 7002, RECEIVER = 7003, BOSS = 7004, PP1 = 7005, PP2 = 7006, PP3 = 7007, SERVICE = 7008, OTHER_SPEAKER = 7009;
    /**
     * The SDK instance the tests create channels in and drive members, kicks and chat through.
     */
    final YYLiveSdk sdk = YYLiveSdk.Holder.getInstance();
    EntServer server;
    /**
     * Every controller open creates is kept here so tearDown can destroy it.
     */
    final List<ActivityController<ChannelActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        HostStandIns.install(RuntimeEnvironment.getApplication());
        // Cores are looked up through DartsApi, so its factory has to be set before the client
        // modules start.
        DartsApi.init(new core$$$DartsFactory$$$dfd2dd9f960f7a8de28b12999017f520());
        server = new EntServer();
        server.sessionUid = ME;
        // A new server for each test, so rooms, users and records do not carry over.
        BaseApiImpl.connect(server);
        ClientModuleManager.init(RuntimeEnvironment.getApplication());
        for (long uid : new long[]{ME, OWNER, RECEIVER, BOSS, PP1, PP2, PP3, SERVICE, OTHER_SPEAKER}) {
            // The host and the server both know each user under the same nick, which the text
            // assertions use.
            HostStandIns.USERS.addUser(uid, "u" + uid, 2);
            RoomUserEntity user = new RoomUserEntity();
            user.uid = uid;
            user.nick = "u" + uid;
            server.users.put(uid, user);
        }
        // ME logs in after every user is registered; settle lets the login's background work
        // finish.
        HostStandIns.AUTH.login(ME, "u" + ME);
        settle();
    }

    @After
    public void tearDown() {
        for (ActivityController<ChannelActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Leaves the channel so the next test starts outside any room; opening the room the user
        // is already in does not join again.
        CoreFactory.getCore(IRoomV2Core.class).leaveChannel();
        HostStandIns.AUTH.logout();
        settle();
    }

    /** A seat room (voice channel sid, back-end room sid) with a receiver. */
    EntServer.Room seatRoom(long sid, long receiver) {
        // The SDK channel gets sid and sid + 1000 and the name "room " plus the sid; the server
        // room uses sid with OWNER as owner, e.g. 300 gives 300, 1300 and "room 300".
        sdk.createChannel(sid, sid + 1000, "room " + sid);
        EntServer.Room room = server.addRoom(sid, OWNER);
        room.receiverUid = receiver;
        return room;
    }

    ActivityController<ChannelActivity> open(long sid, int template) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class)
                .putExtra("channel_sid", sid).putExtra("channel_ssid", 0L).putExtra("temple_id", template);
        // setup runs create, start and resume; settle then lets the join complete before the
        // controller is returned.
        ActivityController<ChannelActivity> controller = Robolectric.buildActivity(ChannelActivity.class, intent).setup();
        opened.add(controller);
        settle();
        return controller;
    }

    /** The component placed into the container view with this id. */
    static Fragment part(ChannelActivity activity, int containerId) {
        // The template's root fragment sits in channel_content, and its components are children of
        // that fragment.
        Fragment root = activity.getSupportFragmentManager().findFragmentById(R.id.channel_content);
        return root.getChildFragmentManager().findFragmentById(containerId);
    }

    /** Lets the drawer's slide run to its end (it moves on each frame the screen draws). */
    static void slide(DrawerLayout drawer) {
        // Sixty 20 ms steps advance 1.2 s of looper time, calling computeScroll after each so the
        // drawer's scroller moves on.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    static String text(ChannelActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper while the background threads (executor, Rx timers) finish. */
    static void settle() {
        CoreTestBase.idle();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls at most 300 times with a 10 ms sleep each, about 3 s, then returns even if the
        // condition never held; callers assert afterwards so a timeout surfaces as an assertion
        // failure.
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Rethrown unchecked so callers and lambdas need not declare InterruptedException.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void opensEachTemplateIntoItsContainersAndJoinsOnlyAnotherRoom() {
        seatRoom(300, RECEIVER);
        ChannelActivity chat = open(300, 0).get();
        assertEquals(0, TemplateManager.getInstance().getTemplateType());
        assertTrue(chat.getSupportFragmentManager().findFragmentById(R.id.channel_content) instanceof ChannelComponentContainer);
        assertTrue(part(chat, R.id.top_container) instanceof ChannelTopComponent);
        assertTrue(part(chat, R.id.center_seat_container) instanceof ChannelSeatComponent);
        assertTrue(part(chat, R.id.chat_container) instanceof ChannelChatRecycleComponent);
        assertTrue(part(chat, R.id.bottom_container) instanceof ChannelBottomComponent);
        assertTrue(part(chat, R.id.full_container) instanceof ChannelExtraComponent);
        // Each join records a "channel:" plus sid entry in the navigation list, which the next
        // check counts.
        assertTrue(HostStandIns.NAVIGATION.opened.contains("channel:300"));
        assertEquals(300, CoreFactory.getCore(IRoomV2Core.class).getTopSid());
        assertEquals(ChannelState.In_Channel, CoreFactory.getCore(IRoomV2Core.class).getChannelState());
        assertFalse(chat.isFinishing());

        // The same room again: no second join.
        int navigations = HostStandIns.NAVIGATION.opened.size();
        // Opening the same room again adds no navigation entry: the room is not joined a second
        // time.
        open(300, 0);
        assertEquals(navigations, HostStandIns.NAVIGATION.opened.size());

        // The same room opened with template 1 switches the current type to 1 and loads the
        // boss-room container and its parts.
        ChannelActivity boss = open(300, 1).get();
        assertEquals(1, TemplateManager.getInstance().getTemplateType());
        assertTrue(boss.getSupportFragmentManager().findFragmentById(R.id.channel_content) instanceof ChannelBossServerContainer);
        assertTrue(part(boss, R.id.center_seat_container) instanceof ChannelBossRoomSeatComponentNew);
        assertTrue(part(boss, R.id.reward_container) instanceof ChannelRewardComponent);
    }

    @Test
    public void roomWithoutReceiverIsLeftAndClosed() throws Exception {
        // A receiver uid of 0 means the room has no receiver.
        seatRoom(310, 0);
        final ChannelActivity activity = open(310, 0).get();
        // Closing happens after the detail arrives, so the test polls for it.
        waitFor(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
        assertEquals(ChannelState.No_Channel, CoreFactory.getCore(IRoomV2Core.class).getChannelState());
    }

    @Test
    public void aKickClosesTheRoomWithAWordAndRejoiningAtOnceIsRefused() {
        seatRoom(315, RECEIVER);
        ChannelActivity activity = open(315, 0).get();
        // The SDK kicks ME from channel 315, with OWNER as the one kicking.
        sdk.kick(315, ME, OWNER);
        settle();
        assertEquals("你已被踢出频道", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Opening the room right after the kick does not join: the channel state stays No_Channel.
        open(315, 0);
        assertEquals(ChannelState.No_Channel, CoreFactory.getCore(IRoomV2Core.class).getChannelState());
    }

    @Test
    public void topBarShowsTheRoomAndItsLockAndLeavesByBackOrTheExitDialog() {
        EntServer.Room room = seatRoom(320, SERVICE);
        room.ownerUid = ME;
        room.bossUid = ME;
        // ME owns and bosses the room, and flag 1 makes it locked, which the lock drawable shows.
        room.flag = 1;
        ActivityController<ChannelActivity> controller = open(320, 1);
        ChannelActivity activity = controller.get();
        View top = part(activity, R.id.top_container).getView();
        TextView name = top.findViewById(R.id.channel_name_tv);
        assertEquals("room 320", name.getText().toString());
        assertEquals("ID: 320", ((TextView) top.findViewById(R.id.channel_id_tv)).getText().toString());
        assertTrue(((TextView) top.findViewById(R.id.channel_online_tv)).getText().toString().endsWith(" 人在线"));
        // Index 2 of getCompoundDrawables is the right-hand drawable, where the lock is drawn.
        assertNotNull("a locked room shows its lock", name.getCompoundDrawables()[2]);

        // The owner opens the room, then locks it again: the lock follows the server's answer.
        ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).setRoomLocked(false);
        settle();
        // After the unlock settles the lock is gone; locking again brings it back, so the icon
        // follows each change.
        assertNull(name.getCompoundDrawables()[2]);
        ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).setRoomLocked(true);
        settle();
        assertNotNull(name.getCompoundDrawables()[2]);

        // An order push is out, so leaving asks first; confirming leaves the room, frees the boss seat and closes.
        ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).sendPushPeiwan("来陪玩", ME, 1, 1);
        settle();
        // The more button opens a list dialog whose item 1 is the leave entry.
        top.findViewById(R.id.open_more_iv).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("离开小窝", menu.getListView().getAdapter().getItem(1));
        shadowOf(menu).clickOnItem(1);
        // Because a push is out, leaving asks for confirmation; the positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
        assertEquals(ChannelState.No_Channel, CoreFactory.getCore(IRoomV2Core.class).getChannelState());
        // Leaving as boss also frees the boss seat on the server.
        assertEquals(0, room.bossUid);

        ChannelActivity again = open(320, 0).get();
        // In a fresh open, the top bar's back button finishes the activity.
        part(again, R.id.top_container).getView().findViewById(R.id.back_iv).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void seatsFollowTheDetailAndItsBroadcastsAndShowWhoSpeaks() throws Exception {
        EntServer.Room room = seatRoom(330, RECEIVER);
        room.bossUid = BOSS;
        room.peipeis.add(PP1);
        room.peipeis.add(PP2);
        ChannelActivity activity = open(330, 0).get();
        // The receiver and the boss are shown by nick in their own views.
        assertEquals("u" + RECEIVER, text(activity, R.id.present_name_tv));
        assertEquals("u" + BOSS, text(activity, R.id.boss_nick_name));
        BabyViewNew first = activity.findViewById(R.id.baby_view1);
        BabyViewNew second = activity.findViewById(R.id.baby_view2);
        BabyViewNew third = activity.findViewById(R.id.baby_view3);
        assertEquals("u" + PP1, first.nameView.getText().toString());
        assertEquals("u" + PP2, second.nameView.getText().toString());
        // Only two companions are seated, so the third seat has no tag; a seat's tag holds the uid
        // of whoever sits there.
        assertNull(third.getTag());
        // at phone size a seat keeps its own height and shows its number; the chat list below gets the rest
        View screen = activity.getWindow().getDecorView();
        // Measures and lays out the whole window at 720 by 1280 so the seat and chat sizes below
        // are real.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        // A seat stays shorter than 120 px instead of stretching; the height is the failure
        // message.
        assertTrue(first.getHeight() + " high", first.getHeight() > 0 && first.getHeight() < 120);
        assertEquals(View.VISIBLE, first.numView.getVisibility());
        assertEquals(View.GONE, ((BabyViewNew) activity.findViewById(R.id.present_baby_view)).numView.getVisibility());
        assertTrue(activity.findViewById(R.id.chat_listView).getHeight() > 0);

        // The user takes a seat: the seat broadcast fills the next one.
        CoreFactory.getCore(IRoomV2Core.class).sendUpDownReq(ME, 330, IRoomV2Core.RoomUserType.PeiPei.mType,
                IRoomV2Core.OperType.OpenUpOrder.mType, IRoomV2Core.AreaType.OnSeat.mLocation);
        settle();
        // The seat broadcast puts ME into the first free seat, the third.
        assertEquals(ME, third.getTag());

        // Only the seat of the user who speaks shows the radar.
        HostStandIns.MEDIA.speaking(PP1);
        assertTrue(first.radarActive);
        assertFalse(second.radarActive);

        // The seat part's view is made again: its new seats take the next detail.
        Fragment seats = part(activity, R.id.center_seat_container);
        // Detaching and attaching the seat part makes its view again, so the old seat views are no
        // longer the ones on screen.
        seats.getFragmentManager().beginTransaction().detach(seats).commitNow();
        seats.getFragmentManager().beginTransaction().attach(seats).commitNow();
        CoreFactory.getCore(IRoomV2Core.class).requestRoomDetailInfo(330);
        settle();
        // baby_view1 is looked up again, as the earlier reference belongs to the discarded view.
        assertEquals("u" + PP1, ((BabyViewNew) activity.findViewById(R.id.baby_view1)).nameView.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void arcSeatsAddedBeforeTheFirstMeasureSpreadOnceMeasuredAfterTheirAnimation() {
        EllipseLayout ellipse = new EllipseLayout(RuntimeEnvironment.getApplication());
        List<RoomBabyView> seats = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            seats.add(new RoomBabyView(RuntimeEnvironment.getApplication()));
        }
        // The seats are added before the layout has ever been measured.
        ellipse.addBabyViews(seats);
        // Two rounds of one second of looper time, each followed by a measure at 720 wide and a
        // layout to the measured height.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ellipse.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            ellipse.layout(0, 0, 720, ellipse.getMeasuredHeight());
        }
        // Different lefts show the seats were placed along the arc rather than stacked at one
        // point.
        assertTrue(ellipse.getChildAt(0).getLeft() != ellipse.getChildAt(1).getLeft());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the seats' arc is measured by the real graphics code
    public void bossRoomSeatsKeepShownViewsAndClearAfterAFailedDetail() {
        // A boss room, template 1, with SERVICE as receiver, a boss and three companions.
        EntServer.Room room = seatRoom(331, SERVICE);
        room.bossUid = BOSS;
        room.peipeis.add(PP1);
        room.peipeis.add(PP2);
        room.peipeis.add(PP3);
        ChannelActivity activity = open(331, 1).get();
        RoomBabyView bossView = activity.findViewById(R.id.boss_view);
        RoomBabyView serviceView = activity.findViewById(R.id.present_baby_view);
        EllipseLayout ellipse = activity.findViewById(R.id.ellipse_layout);
        assertEquals(BOSS, bossView.getTag());
        assertEquals(SERVICE, serviceView.getTag());
        // One arc child for each of the three companions.
        assertEquals(3, ellipse.getChildCount());
        // the seats spread along the arc, each at its own size
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ellipse.getChildAt(0).getLeft() != ellipse.getChildAt(1).getLeft());
        assertTrue(ellipse.getChildAt(0).getHeight() + " high", ellipse.getChildAt(0).getHeight() < 120);

        // Two leave and one comes: the layout ends with the one who stayed and the new one.
        room.peipeis.clear();
        // The server's list now holds PP3, who stayed, and ME, who is new; PP1 and PP2 left.
        room.peipeis.add(PP3);
        room.peipeis.add(ME);
        ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).requestRoomDetailInfo(331);
        settle();
        // Lets the removal and addition animations end before the children are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, ellipse.getChildCount());
        // Children follow the server's order: PP3 first, then ME.
        assertEquals(PP3, ellipse.getChildAt(0).getTag());
        assertEquals(ME, ellipse.getChildAt(1).getTag());

        // The speaking indicator goes to the view on screen.
        HostStandIns.MEDIA.speaking(PP3);
        // The radar goes to PP3's view on screen, now the first child.
        assertTrue(((RoomBabyView) ellipse.getChildAt(0)).radarActive);

        RoomDetailRspInfo failed = new RoomDetailRspInfo();
        failed.result = 1;
        failed.channelDetail = new RoomDetailRspInfo.RoomDetailRsp();
        // The server pushes message 132 with a RoomDetailRspInfo whose result is 1, which the test
        // treats as a failed detail.
        server.push(132, failed);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the failed detail the arc has no seats and the boss view has lost its tag.
        assertEquals(0, ellipse.getChildCount());
        assertNull(bossView.getTag());
    }

    static String chatText(ChannelActivity activity) {
        RecyclerView list = activity.findViewById(R.id.chat_listView);
        // 4000 px of height lets the list lay out many rows at once; only laid-out rows are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView line = list.getChildAt(i).findViewById(R.id.tv_chat_content);
            // Each row's chat text, one per line, in on-screen order.
            sb.append(line.getText()).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void chatShowsWelcomeEnterReceivedAndTypedLines() throws Exception {
        seatRoom(340, RECEIVER);
        // Another member is in channel 340 before the user joins.
        sdk.addMember(340, 340, OTHER_SPEAKER, "other");
        final ChannelActivity activity = open(340, 0).get();
        // Waits for both the welcome line and the enter line before reading the chat.
        waitFor(() -> chatText(activity).contains("欢迎") && chatText(activity).contains("进入房间"));
        String lines = chatText(activity);
        assertTrue(lines, lines.contains("欢迎"));
        assertTrue(lines, lines.contains("进入房间"));

        // A message from the other member must reach the chat list.
        sdk.say(340, OTHER_SPEAKER, "other", "hello room");
        waitFor(() -> chatText(activity).contains("hello room"));
        assertTrue(chatText(activity).contains("hello room"));

        Fragment bottom = part(activity, R.id.bottom_container);
        // The text button opens the chat_emotion input fragment inside the bottom component.
        bottom.getView().findViewById(R.id.text_content_iv).performClick();
        settle();
        Fragment input = bottom.getChildFragmentManager().findFragmentByTag("chat_emotion");
        ((EditText) input.getView().findViewById(R.id.chat_input_et)).setText("my line");
        // The typed line is sent and must appear in the user's own chat.
        input.getView().findViewById(R.id.chat_send_tv).performClick();
        waitFor(() -> chatText(activity).contains("my line"));
        assertTrue(chatText(activity).contains("my line"));
    }

    @Test
    public void aChatBatchFollowsTheBottomWhileTheListRestsThere() {
        // Built without setup: the activity only serves as a context.
        final ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).get();
        final List<Integer> scrolls = new ArrayList<>();
        ChannelChatRecyclePresenter presenter = new ChannelChatRecyclePresenter(activity, null);
        // The view records every index the presenter asks it to scroll to.
        presenter.attachView(new IChannelChatRecycleView() {
            public void scrollToItem(int index) {
                scrolls.add(index);
            }

            public Context getContext() {
                return activity;
            }
        }, null);
        ChatAdapter adapter = new ChatAdapter(activity, 0);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // The presenter adds incoming lines to this adapter and decides when to scroll.
        presenter.setAdapter(adapter);
        ChannelMessage line = new ChannelMessage();
        line.nickname = "u";
        line.text = "hi";
        // The first batch adds the first line and scrolls to index 0.
        presenter.setChannelMessages(Collections.singletonList(line), null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // the list rests showing its last line; the next batch (a second later) still follows it
        presenter.scrollListener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        // 1001 ms passes before the next batch, just over one second.
        sleep(1001);
        presenter.setChannelMessages(Collections.singletonList(line), null);
        // The second batch scrolled to its new last index 1, so the recorded indices are 0 then 1.
        assertEquals(Arrays.asList(0, 1), scrolls);
        presenter.onDestroy();
        adapter.release();
    }

    @Test
    public void sideMenusOpenAndCloseThroughShowMenuWithThePagedOnlineListAndTheRanking() throws Exception {
        seatRoom(350, RECEIVER);
        // 105 extra members, uids 8000 to 8104, so the online list needs two pages.
        for (long uid = 8000; uid < 8105; uid++) {
            HostStandIns.USERS.addUser(uid, "u" + uid, 1);
            sdk.addMember(350, 350, uid, "u" + uid);
        }
        // A gift from BOSS to PP1 in this channel, so both ranking pages have data and hide their
        // empty text.
        EntServer.Record gift = new EntServer.Record();
        gift.fromUid = BOSS;
        gift.toUid = PP1;
        gift.channelId = 350;
        gift.value = 10;
        server.records.add(gift);
        ChannelActivity activity = open(350, 0).get();
        DrawerLayout drawer = activity.findViewById(R.id.channel_drawer);
        IChannelUIClient ui = NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class);

        // The top bar's online count opens the online users, its rank button the ranking list.
        activity.findViewById(R.id.channel_online_tv).performClick();
        settle();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        RecyclerView online = activity.findViewById(R.id.online_members);
        final RecyclerView.Adapter users = online.getAdapter();
        // The header row and the first page (100).
        waitFor(() -> users.getItemCount() == 101);
        assertEquals(101, users.getItemCount());
        // Scrolled to its end, the list loads the next page (the 5 others and the user).
        online.scrollBy(0, 100000);
        waitFor(() -> users.getItemCount() == 107);
        // 107 rows is 101 plus the 5 remaining extra members and the user.
        assertEquals(107, users.getItemCount());
        // The drawer is closed through the IChannelUIClient broadcast rather than a gesture.
        ui.closeOnlinePage();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // The rank button opens the end drawer with RankingListComponent in channel_right_menu.
        activity.findViewById(R.id.channel_rank_tv).performClick();
        settle();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        Fragment ranking = activity.getSupportFragmentManager().findFragmentById(R.id.channel_right_menu);
        assertTrue(ranking instanceof RankingListComponent);
        ViewPager pages = ranking.getView().findViewById(R.id.mViewPager);
        assertEquals(2, pages.getAdapter().getCount());
        // instantiateItem returns each page's fragment, here the contribution page and the charm
        // page.
        TextView contributionEmpty = ((Fragment) pages.getAdapter().instantiateItem(pages, 0)).getView().findViewById(R.id.empty_tv);
        TextView charmEmpty = ((Fragment) pages.getAdapter().instantiateItem(pages, 1)).getView().findViewById(R.id.empty_tv);
        waitFor(() -> contributionEmpty.getVisibility() == View.GONE && charmEmpty.getVisibility() == View.GONE);
        assertEquals(View.GONE, contributionEmpty.getVisibility());
        assertEquals(View.GONE, charmEmpty.getVisibility());
        // The ranking's back button closes the end drawer.
        ranking.getView().findViewById(R.id.back_iv).performClick();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
    }

    /** The ranking header's n-th slot name (1 to 3) on the given page, laid out; null before the first answer. */
    static String rankedName(ViewPager pages, int page, int slot) {
        // Gets the page's fragment from its adapter and lays its list out at 720 by 1280 so the
        // header row exists.
        RecyclerView list = ((Fragment) pages.getAdapter().instantiateItem(pages, page)).getView().findViewById(R.id.recycleView);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Slot 1 maps to name_tv1, 2 to name_tv2 and any other value to name_tv3.
        int id = slot == 1 ? R.id.name_tv1 : slot == 2 ? R.id.name_tv2 : R.id.name_tv3;
        // Names are read from the first child, the header row.
        return list.getChildCount() == 0 ? null : ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void rankingTabFollowsASwipeAndARefreshWithFewerUsersEmptiesTheirSlots() throws Exception {
        seatRoom(355, RECEIVER);
        // Each gift's value is its giver's uid, so PP3 (7007) ranks first, PP2 (7006) second and
        // BOSS (7004) third.
        for (long giver : new long[]{BOSS, PP2, PP3}) {
            EntServer.Record gift = new EntServer.Record();
            gift.fromUid = giver;
            gift.toUid = PP1;
            gift.channelId = 355;
            gift.value = giver;
            server.records.add(gift);
        }
        ChannelActivity activity = open(355, 0).get();
        activity.findViewById(R.id.channel_rank_tv).performClick();
        settle();
        Fragment ranking = activity.getSupportFragmentManager().findFragmentById(R.id.channel_right_menu);
        ViewPager pages = ranking.getView().findViewById(R.id.mViewPager);
        // Polls until the first answer fills the third slot with BOSS.
        waitFor(() -> ("u" + BOSS).equals(rankedName(pages, 0, 3)));
        assertEquals("u" + PP2, rankedName(pages, 0, 2));

        // Only PP3's gift is kept and the list is refreshed, leaving one ranked user.
        server.records.removeIf(gift -> gift.fromUid != PP3);
        NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).refreshRankingList();
        // Slots for users who are no longer ranked are cleared to empty text, not left with their
        // old names.
        waitFor(() -> rankedName(pages, 0, 3).isEmpty());
        assertEquals("u" + PP3, rankedName(pages, 0, 1));
        assertEquals("", rankedName(pages, 0, 2));
        assertEquals("", rankedName(pages, 0, 3));

        // A swipe to the charm page (it ends the way setCurrentItem does) checks the charm tab.
        pages.setCurrentItem(1);
        assertEquals(R.id.charm_week_rbtn, ((RadioGroup) ranking.getView().findViewById(R.id.ranking_rbtngroup)).getCheckedRadioButtonId());
    }

    @Test
    public void overlayGuidesOnFirstJoinAndShowsTips() {
        // The guide flag is reset so this join counts as the first.
        CommonPref.instance().putBoolean("hasGuide", false);
        seatRoom(360, RECEIVER);
        ChannelActivity activity = open(360, 0).get();
        View overlay = part(activity, R.id.full_container).getView();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.guide_layout).getVisibility());
        // Closing the first guide hides it and shows the ranking guide, which a tap on its text
        // closes.
        overlay.findViewById(R.id.channel_guide_close).performClick();
        assertEquals(View.GONE, overlay.findViewById(R.id.guide_layout).getVisibility());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.rank_guide_rl).getVisibility());
        overlay.findViewById(R.id.rank_guide_tv).performClick();
        assertEquals(View.GONE, overlay.findViewById(R.id.rank_guide_rl).getVisibility());

        IChannelUIClient ui = NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class);
        // A wait-pay broadcast shows the tip with its text; the hide broadcast removes it.
        ui.onShowWaitPayUi(TypeTip.Type_Wait_Pay);
        TextView tip = overlay.findViewById(R.id.tip_tv);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("请老板支付订单", tip.getText().toString());
        ui.onHideWaitPayUi();
        assertEquals(View.GONE, tip.getVisibility());
        // openMaiTip(true) shows the mai_close_tip view.
        ui.openMaiTip(true);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.mai_close_tip).getVisibility());
    }

    @Test
    public void chatRoomBottomBarPutsAnOrderingUserInTheWaitingArea() {
        EntServer.Room room = seatRoom(370, RECEIVER);
        ChannelActivity activity = open(370, 0).get();
        View bottom = part(activity, R.id.bottom_container).getView();
        TextView order = bottom.findViewById(R.id.xia_dan_iv);
        // The order button carries no text before the user queues.
        assertEquals("", order.getText().toString());

        order.performClick();
        settle();
        // The tap queues ME on the server with the Boss type, and the button shows the waiting
        // text with place 1.
        assertEquals(Integer.valueOf(IRoomV2Core.RoomUserType.Boss.mType), room.waiting.get(ME));
        assertEquals("等候中1", order.getText().toString());
        // The wait list reports the user's place while the icon is waiting.
        NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onUpdateWaitNum(1, 2, 3);
        // With arguments (1, 2, 3) the button shows 2, so the second argument is the place shown.
        assertEquals("等候中2", order.getText().toString());
    }

    @Test
    public void bossRoomBottomBarShowsTheCallServiceButtonAndCountsDown() throws Exception {
        EntServer.Room room = seatRoom(380, 0);
        // ME is the boss of a room with no receiver, and the bottom bar offers the call-service
        // button.
        room.bossUid = ME;
        final ChannelActivity activity = open(380, 1).get();
        TextView call = part(activity, R.id.bottom_container).getView().findViewById(R.id.tv_call_server);
        assertEquals(View.VISIBLE, call.getVisibility());
        assertEquals("召唤小伙伴", call.getText().toString());

        // The call goes to this room's service, whose answer shows in the chat.
        call.performClick();
        // Three seconds after the call the button still shows and counts down; the pattern expects
        // a number from 50 to 59 followed by s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, call.getVisibility());
        assertTrue(call.getText().toString(), call.getText().toString().matches("召唤中5\\ds"));
        // The service's answer appears in the chat as a line with ME's nick.
        waitFor(() -> chatText(activity).contains("u" + ME + " 呼叫接待"));
        assertTrue(chatText(activity), chatText(activity).contains("u" + ME + " 呼叫接待"));
    }

    @Test
    public void bossRoomBottomBarQueuesACompanion() {
        EntServer.Room room = seatRoom(385, SERVICE);
        room.bossUid = BOSS;
        ChannelActivity activity = open(385, 1).get();
        // In the boss room the bottom bar's try_voice_layout queues ME with type 3.
        part(activity, R.id.bottom_container).getView().findViewById(R.id.try_voice_layout).performClick();
        settle();
        assertEquals(Integer.valueOf(3), room.waiting.get(ME));
    }

    @Test
    public void reportListKeepsOneRoomIdRowAcrossRoomDetailEvents() {
        seatRoom(390, RECEIVER);
        ChannelActivity activity = open(390, 0).get();
        CoreFactory.getCore(IRoomV2Core.class).requestRoomDetailInfo(390);
        // Two detail requests in a row, to check that a second detail event adds no second room-id
        // row.
        CoreFactory.getCore(IRoomV2Core.class).requestRoomDetailInfo(390);
        settle();
        part(activity, R.id.top_container).getView().findViewById(R.id.open_more_iv).performClick();
        // Here item 1 of the more menu opens the report list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        // The report list has three rows, the first being the room-id row for room 390.
        assertEquals(3, report.getListView().getAdapter().getCount());
        assertEquals("房间ID:390", report.getListView().getAdapter().getItem(0));
    }
}
