/*
 * Tests the user card that the room's owner opens on a seated companion, OTHER, in a template-0
 * room. Setup puts OTHER's profile, which has one skill, into HostStandIns.USERS and OTHER's
 * nickname into the back-end users. It then seats OTHER, sets a boss, gives ME the owner role in
 * the SDK and loads the room detail before the screen opens. Several card actions close the card,
 * so openCard shows a fresh UserInfoCard for each step. Results are read from back-end records,
 * RoomV2Core lists and HostStandIns.NAVIGATION.
 */
package com.yy.peiwan.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yy.core.profile.bean.PeiwanProfileInfo;
import com.yy.core.profile.bean.SkillInfo;
import com.yy.core.room.IRoomCore;
import com.yy.core.room.RoomV2Core;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.sdkwrapper.yylive.YYLiveSdk;
import com.yy.mobile.server.EntServer;
import com.yymobile.host.HostPages;
import com.yymobile.host.HostStandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Job 6: the user card, opened on a seated companion by the room's owner. */
@RunWith(RobolectricTestRunner.class)
public class UserCardTest extends RoomTestBase {
    static final long SID = 720, BOSS = 5003;
    EntServer.Room room;
    ChannelActivity activity;

    @Before
    public void openRoom() {
        PeiwanProfileInfo profile = new PeiwanProfileInfo();
        profile.uid = OTHER;
        profile.attrNick = "other";
        profile.sex = "女";
        profile.age = 20;
        profile.userType = 1;
        SkillInfo skill = new SkillInfo();
        // Category 11 is the value that later appears in the recorded place_order entry as
        // "category 11".
        skill.categoryId = 11;
        skill.categoryName = "王者";
        skill.price = 25000;
        skill.unit = "局";
        profile.skillInfoList = Collections.singletonList(skill);
        HostStandIns.USERS.profiles.put(OTHER, profile);
        RoomUserEntity other = new RoomUserEntity();
        other.nick = "other";
        server.users.put(OTHER, other);
        room = joinOwnRoom(SID);
        room.peipeis.add(OTHER);
        room.bossUid = BOSS;
        // The SDK owner role and the member entry for OTHER are set before the detail request, so
        // the card sees ME as owner and OTHER as present.
        sdk.setRole(SID, SID, ME, YYLiveSdk.ROLE_OWNER);
        sdk.addMember(SID, SID, OTHER, "other");
        // The detail request runs and settles before the activity opens, so the seat and boss are
        // already known when the screen is built.
        RoomV2Core.getV2Instance().requestRoomDetailInfo(SID);
        idle();
        activity = openRoom(SID, 0);
    }

    /**
     * Each call shows a new card and lays it out, since the skill list makes its rows only after
     * layout.
     */
    private UserInfoCard openCard() {
        UserInfoCard card = UserInfoCard.newInstance(OTHER, IRoomCore.VersionType.Version_New.mType);
        card.show(activity.getSupportFragmentManager(), "UserInfoCard");
        idle();
        layout(card.getView());
        return card;
    }

    /**
     * Only VISIBLE counts, so both INVISIBLE and GONE give false.
     */
    private static boolean shown(UserInfoCard card, int id) {
        return card.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void profileSkillsFollowAndPlaceOrder() {
        UserInfoCard card = openCard();
        assertEquals("other", ((TextView) card.getView().findViewById(R.id.person_page_name)).getText().toString());
        assertEquals("关注", ((TextView) card.getView().findViewById(R.id.main_txt)).getText().toString());
        // the owner looking at a seated companion: seat action, home page, follow, manage, reward
        assertTrue(shown(card, R.id.xiazuo_layout) && shown(card, R.id.page_layout) && shown(card, R.id.follow_layout)
                && shown(card, R.id.manage_layout) && shown(card, R.id.reward_layout));
        // The chat entry stays hidden in this owner-on-seated-companion case.
        assertFalse(shown(card, R.id.chat_layout));
        RecyclerView skills = card.getView().findViewById(R.id.skill_list);
        assertEquals(1, skills.getAdapter().getItemCount());
        assertEquals("王者", texts(skills, "王者").get(0).getText().toString());

        // Following records "ME>OTHER" on the back-end, sends one IM message and closes the card.
        card.getView().findViewById(R.id.follow_layout).performClick();
        idle();
        assertTrue(server.cares.contains(ME + ">" + OTHER));
        assertEquals(1, HostPages.IM.messages.size());
        assertFalse(card.isAdded());

        card = openCard();
        // The reopened card shows the followed label, so the follow state is read again when the
        // card opens.
        assertEquals("已关注", ((TextView) card.getView().findViewById(R.id.main_txt)).getText().toString());
        skills = card.getView().findViewById(R.id.skill_list);
        ((View) texts(skills, "王者").get(0).getParent()).performClick();
        idle();
        // The order records the companion, the room's boss and the skill's category.
        assertTrue(HostStandIns.NAVIGATION.opened.contains("place_order:" + OTHER + " boss " + BOSS + " category 11"));
    }

    @Test
    public void anOrderGoesOutAfterAProfileWithoutSkillsBecameCurrent() {
        UserInfoCard card = openCard();
        // The row is taken before the other profile request arrives, so the click below uses a row
        // that was bound earlier.
        View skill = (View) texts(card.getView().findViewById(R.id.skill_list), "王者").get(0).getParent();
        // another user's profile reply, which has no skill list, replaces the current profile
        HostStandIns.USERS.requestPeiwanProfile(ME);
        idle();
        skill.performClick();
        idle();
        // The order still goes out, now with category 0 instead of 11, once ME's profile has
        // replaced OTHER's.
        assertTrue(HostStandIns.NAVIGATION.opened.contains("place_order:" + OTHER + " boss " + BOSS + " category 0"));
    }

    @Test
    public void ownerMutesTakesOffTheSeatKicksAndSetsManager() {
        UserInfoCard card = openCard();
        card.getView().findViewById(R.id.manage_layout).performClick();
        idle();
        // Manage dialog item 1 puts OTHER on the core's disable-voice list.
        shadowOf(latestAlert()).clickOnItem(1);
        idle();
        assertTrue(RoomV2Core.getV2Instance().getDisableVoiceList().contains(OTHER));

        // the seat action takes the companion down; the card closes on the seat event
        card = openCard();
        card.getView().findViewById(R.id.xiazuo_layout).performClick();
        idle();
        assertFalse(room.peipeis.contains(OTHER));
        assertFalse(card.isAdded());

        // The online count is read before the kick, so the expected value is one less than it.
        long online = RoomV2Core.getV2Instance().getOnlineUserNum();
        card = openCard();
        card.getView().findViewById(R.id.manage_layout).performClick();
        idle();
        // Manage dialog item 2 removes OTHER, which lowers the online count by one.
        shadowOf(latestAlert()).clickOnItem(2);
        idle();
        assertEquals(online - 1, RoomV2Core.getV2Instance().getOnlineUserNum());

        card = openCard();
        card.getView().findViewById(R.id.manage_layout).performClick();
        idle();
        // Item 0 is checked by text before clicking, since the dialog shows different entries
        // depending on the user's state.
        assertEquals("设置成管理员", shadowOf(latestAlert()).getItems()[0].toString());
        shadowOf(latestAlert()).clickOnItem(0);
        idle();
        // The back-end managers list must hold OTHER and nothing else.
        assertEquals(Collections.singletonList(OTHER), room.managers);
    }
}
