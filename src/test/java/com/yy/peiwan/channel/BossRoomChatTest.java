/*
 * Checks the entry line the boss-room chat adds to RoomV2Core's chat cache: a detail update
 * through IBossRoomClient makes one type-117 message, a second update within the same stay does
 * not add another, leaving the channel removes it, and joining a second room makes a new one. The
 * cache is polled with waitFor, and a fixed sleep gives a possible duplicate time to appear before
 * the count is checked.
 */
package com.yy.peiwan.channel;

import android.content.Intent;

import com.yy.common.notification.NotificationCenter;
import com.yy.core.room.ChannelMessage;
import com.yy.core.room.RoomV2Core;
import com.yy.core.room.client.IBossRoomClient;
import com.yy.peiwan.channel.adapter.ChatAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BossRoomChatTest extends PluginTestBase {

    /**
     * Counts the type-117 messages in the chat cache, the kind the entry line is stored as.
     */
    private static int enterLines() {
        int count = 0;
        for (ChannelMessage message : RoomV2Core.getV2Instance().getChatCacheList()) {
            if (message.type == 117) {
                count++;
            }
        }
        return count;
    }

    /** Each room-detail update asks, half a second later, for the "me 来了" line; it is shown once per entry. */
    @Test
    public void bossRoomChatAnnouncesTheEntryOncePerJoin() throws Exception {
        // joinOwnRoom comes from PluginTestBase and puts the user into room 700.
        joinOwnRoom(700);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class)
                .putExtra("extra_user_type", 1);
        ChatAdapter adapter = new ChatAdapter(Robolectric.buildActivity(ChannelActivity.class, intent).get(), 1);
        IBossRoomClient client = NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class);

        client.onGetBossRoomDetailInfo(RoomV2Core.getV2Instance().getRoomDetailInfo());
        // Polls until the delayed entry line has been added.
        waitFor(() -> enterLines() == 1);
        client.onGetBossRoomDetailInfo(RoomV2Core.getV2Instance().getRoomDetailInfo());
        // 600 ms is past the delay, so a second entry line from the second update would have
        // arrived by now.
        Thread.sleep(600);
        idle();
        assertEquals(1, enterLines());
        // The newest cached message is the entry line for the user, named "me".
        assertEquals("me", RoomV2Core.getV2Instance().getChatCacheList().getLast().nickname);

        RoomV2Core.getV2Instance().leaveChannel();
        idle();
        // Leaving the channel removes the entry line from the cache.
        assertEquals(0, enterLines());
        joinOwnRoom(701);
        client.onGetBossRoomDetailInfo(RoomV2Core.getV2Instance().getRoomDetailInfo());
        waitFor(() -> enterLines() == 1);
        assertEquals(1, enterLines());
        // Releases the adapter created above.
        adapter.release();
    }
}
