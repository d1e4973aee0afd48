/*
 * Drives the manager pages end to end against the in-memory back-end. In the first test the owner
 * joins their own room, opens the add-manager page through the navigation API, picks the only
 * online user and confirms, then opens the manager rights page and removes that user. The
 * assertions check three places: the back-end room's manager list, the room core's cached list,
 * and each page's adapter. The second test fills a room with many members and opens the
 * add-manager page before the room's online list, then checks that the online list neither repeats
 * nor loses users and that it pages on when scrolled.
 */
package com.yy.peiwan.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.yy.core.room.RoomV2Core;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.server.EntServer;
import com.yymobile.host.HostStandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ManagerPagesTest extends RoomTestBase {

    @Test
    public void ownerAddsAnOnlineUserAsManagerThenRemovesHim() throws Exception {
        // Room 600 is owned by ME, and OTHER is added as a member of it, so the add-manager list
        // below is expected to hold exactly that one candidate.
        EntServer.Room room = joinOwnRoom(600);
        sdk.addMember(600, 600, OTHER, "other");
        idle();

        navigation().startChannelAddManager(RuntimeEnvironment.getApplication(), 1);
        ChannelAddManagerActivity add = startedActivity(ChannelAddManagerActivity.class);
        final RecyclerView users = add.findViewById(R.id.online_user_list);
        // The list is filled from background answers, so the test polls. waitFor gives up without
        // failing after 300 idles, so the next assertEquals is what fails if nothing arrived.
        waitFor(() -> users.getAdapter().getItemCount() > 0);
        assertEquals(1, users.getAdapter().getItemCount());
        // A RecyclerView creates view holders only after measure and layout. Without these two
        // calls, findViewHolderForAdapterPosition returns null.
        users.measure(0, 0);
        users.layout(0, 0, 480, 800);
        users.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.onlie_item_ll).performClick();
        add.findViewById(R.id.add_manager_confirm).performClick();
        idle();
        // A confirmed add must reach the back-end room, close the page and update RoomV2Core's
        // manager list as well.
        assertEquals(Collections.singletonList(OTHER), room.managers);
        assertTrue(add.isFinishing());
        assertEquals(Collections.singletonList(OTHER), RoomV2Core.getV2Instance().getManagerList());

        navigation().startManagerRightSet(RuntimeEnvironment.getApplication(), 1);
        ManagerRightSetActivity set = startedActivity(ManagerRightSetActivity.class);
        // The rights page loads its managers asynchronously; idling first lets row 0 exist before
        // it is laid out.
        idle();
        RecyclerView managers = set.findViewById(R.id.manager_list);
        managers.measure(0, 0);
        managers.layout(0, 0, 480, 800);
        TextView nick = managers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.manager_nick);
        assertEquals("other", nick.getText().toString());
        managers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove_manager).performClick();
        idle();
        // The remove tap must empty both the back-end list and the page's adapter.
        assertTrue(room.managers.isEmpty());
        assertEquals(0, managers.getAdapter().getItemCount());
    }

    @Test
    public void theOnlineListShowsEachUserOnceAfterTheAddManagerPageAndPagesOn() throws Exception {
        joinOwnRoom(610);
        // Uids 8000 to 8104 give 105 users, each known to the host's user directory and placed in
        // room 610.
        for (long uid = 8000; uid < 8105; uid++) {
            HostStandIns.USERS.addUser(uid, "u" + uid, 1);
            sdk.addMember(610, 610, uid, "u" + uid);
        }
        // The add-manager page is opened and loaded first, so the online list fetched afterwards
        // runs after that page's member query.
        navigation().startChannelAddManager(RuntimeEnvironment.getApplication(), 1);
        final RecyclerView candidates = startedActivity(ChannelAddManagerActivity.class).findViewById(R.id.online_user_list);
        waitFor(() -> candidates.getAdapter().getItemCount() > 0);

        ChannelActivity activity = openRoom(610, 0);
        activity.findViewById(R.id.channel_online_tv).performClick();
        pass(Duration.ofSeconds(1));
        RecyclerView online = activity.findViewById(R.id.online_members);
        final RecyclerView.Adapter users = online.getAdapter();
        waitFor(() -> users.getItemCount() > 1);
        // The header row and the first page (100), each user once.
        assertEquals(101, users.getItemCount());
        // Scrolling far past the end asks for the next page. The count then settles at 107, which
        // would differ if the first page were fetched twice.
        online.scrollBy(0, 100000);
        waitFor(() -> users.getItemCount() == 107);
        assertEquals(107, users.getItemCount());
    }
}
