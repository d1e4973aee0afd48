package com.yy.peiwan.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.yy.core.room.RoomV2Core;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.server.EntServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ManagerPagesTest extends PluginTestBase {

    @Test
    public void ownerAddsAnOnlineUserAsManagerThenRemovesHim() throws Exception {
        EntServer.Room room = joinOwnRoom(600);
        sdk.addMember(600, 600, OTHER, "other");
        idle();

        navigation().startChannelAddManager(RuntimeEnvironment.getApplication(), 1);
        ChannelAddManagerActivity add = startedActivity(ChannelAddManagerActivity.class);
        final RecyclerView users = add.findViewById(R.id.online_user_list);
        waitFor(() -> users.getAdapter().getItemCount() > 0);
        assertEquals(1, users.getAdapter().getItemCount());
        users.measure(0, 0);
        users.layout(0, 0, 480, 800);
        users.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.onlie_item_ll).performClick();
        add.findViewById(R.id.add_manager_confirm).performClick();
        idle();
        assertEquals(Collections.singletonList(OTHER), room.managers);
        assertTrue(add.isFinishing());
        assertEquals(Collections.singletonList(OTHER), RoomV2Core.getV2Instance().getManagerList());

        navigation().startManagerRightSet(RuntimeEnvironment.getApplication(), 1);
        ManagerRightSetActivity set = startedActivity(ManagerRightSetActivity.class);
        idle();
        RecyclerView managers = set.findViewById(R.id.manager_list);
        managers.measure(0, 0);
        managers.layout(0, 0, 480, 800);
        TextView nick = managers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.manager_nick);
        assertEquals("other", nick.getText().toString());
        managers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove_manager).performClick();
        idle();
        assertTrue(room.managers.isEmpty());
        assertEquals(0, managers.getAdapter().getItemCount());
    }
}
