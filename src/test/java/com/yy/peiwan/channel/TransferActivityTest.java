/*
 * Checks that TransferActivity looks up a room's type and opens ChannelActivity with the matching
 * template. A boss-type room opens template 1 and passes the user-type and from-type extras
 * through; a new-type room opens template 0; a room the back-end does not have makes the transfer
 * finish and show a failure toast. startedActivity and startedIntent read each next started
 * activity from the base class, so the checks follow the order in which the starts happened.
 */
package com.yy.peiwan.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.yy.peiwan.channel.type.BossRoomFromType;
import com.yy.peiwan.channel.type.BossRoomUsetType;
import com.yy.peiwan.channel.type.ChannelVersionType;
import com.yy.peiwan.channel.type.TransferType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest extends PluginTestBase {

    @Test
    public void transferAsksTheRoomTypeAndOpensTheMatchingTemplate() {
        Context app = RuntimeEnvironment.getApplication();
        // Rooms 700 and 710 exist with different types, while room 720 is never added and stands
        // for the failure case.
        server.addRoom(700, OTHER).type = ChannelVersionType.Channel_boss.mType;
        server.addRoom(710, OTHER).type = ChannelVersionType.Channel_New.mType;

        // TransferType.Unknow makes the transfer ask the back-end for the room's type before
        // picking a template.
        navigation().startTransferFull(app, 700, TransferType.Unknow, BossRoomUsetType.Boss, BossRoomFromType.Im);
        TransferActivity transfer = startedActivity(TransferActivity.class);
        Intent boss = startedIntent(ChannelActivity.class);
        assertEquals(700, boss.getLongExtra("channel_sid", 0));
        // -1 is the default when an extra is missing, so a missing temple_id or user type fails
        // the assertion.
        assertEquals(1, boss.getIntExtra("temple_id", -1));
        assertEquals(BossRoomUsetType.Boss.mType, boss.getIntExtra("extra_user_type", -1));
        assertEquals(BossRoomFromType.Im.mType, boss.getIntExtra("extra_boss_room_from", -1));
        assertTrue(transfer.isFinishing());

        navigation().startTransfer(app, 710);
        startedActivity(TransferActivity.class);
        assertEquals(0, startedIntent(ChannelActivity.class).getIntExtra("temple_id", -1));

        // With no room 720 on the back-end, the transfer finishes without a ChannelActivity and
        // shows the failure toast.
        navigation().startTransfer(app, 720);
        assertTrue(startedActivity(TransferActivity.class).isFinishing());
        assertEquals("进入房间失败", ShadowToast.getTextOfLatestToast());
    }
}
