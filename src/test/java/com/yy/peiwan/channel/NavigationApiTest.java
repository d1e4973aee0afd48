/*
 * Checks the navigation API that the host calls. Each start method must launch the expected
 * activity with the expected extras. startedIntent pops the next recorded intent and fails on a
 * wrong class, so the asserts must follow the calls in the same order. The test ends with the
 * predicates that tell the plugin's activity types apart.
 */
package com.yy.peiwan.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.yy.peiwan.channel.old.GameVoiceSubChannelListActivity;
import com.yy.peiwan.channel.type.BossRoomFromType;
import com.yy.peiwan.channel.type.BossRoomUsetType;
import com.yy.peiwan.channel.type.ChannelVersionType;
import com.yy.peiwan.channel.type.TransferType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationApiTest extends PluginTestBase {

    @Test
    public void hostOpensRoomsByTemplateVersionAndTransfer() {
        Context app = RuntimeEnvironment.getApplication();
        // The plain start opens ChannelActivity with temple_id 1, carrying the sid and ssid
        // unchanged.
        navigation().startChannelRoom(app, 600, 601);
        Intent room = startedIntent(ChannelActivity.class);
        assertEquals(600, room.getLongExtra("channel_sid", 0));
        assertEquals(601, room.getLongExtra("channel_ssid", 0));
        assertEquals(1, room.getIntExtra("temple_id", -1));

        // Each version type picks a target. Channel_New opens ChannelActivity with temple_id 0.
        // Channel_boss goes through TransferActivity with BossRoomType. Channel_Old opens the old
        // sub-channel list, with the ids passed as strings.
        navigation().startChannelByVersion(app, ChannelVersionType.Channel_New.mType, 600, 601);
        assertEquals(0, startedIntent(ChannelActivity.class).getIntExtra("temple_id", -1));
        navigation().startChannelByVersion(app, ChannelVersionType.Channel_boss.mType, 600, 0);
        assertEquals(TransferType.BossRoomType.mtype, startedIntent(TransferActivity.class).getIntExtra("extra_transfer_type", -1));
        navigation().startChannelByVersion(app, ChannelVersionType.Channel_Old.mType, 600, 601);
        Intent old = startedIntent(GameVoiceSubChannelListActivity.class);
        assertEquals("600", old.getStringExtra("topSid"));
        assertEquals("601", old.getStringExtra("subSid"));
        // Version 99 matches no type and still lands on TransferActivity, with the Unknow transfer
        // type.
        navigation().enterChannelRoomByVersion(app, 99, 600);
        assertEquals(TransferType.Unknow.mtype, startedIntent(TransferActivity.class).getIntExtra("extra_transfer_type", -1));

        // The full transfer call also carries the user type and the source of the entry as int
        // extras.
        navigation().startTransferFull(app, 700, TransferType.Unknow, BossRoomUsetType.Boss, BossRoomFromType.Im);
        Intent transfer = startedIntent(TransferActivity.class);
        assertEquals(700, transfer.getLongExtra("channel_sid", 0));
        assertEquals(BossRoomUsetType.Boss.mType, transfer.getIntExtra("extra_user_type", -1));
        assertEquals(BossRoomFromType.Im.mType, transfer.getIntExtra("extra_boss_room_from", -1));
        navigation().startManagerRightSet(app, 1);
        assertEquals(1, startedIntent(ManagerRightSetActivity.class).getIntExtra("extra_channel_from", 0));
        navigation().startChannelAddManager(app, 1);
        // Only the target class is checked here; startedIntent throws if it differs.
        startedIntent(ChannelAddManagerActivity.class);

        // The calls above only recorded intents and built no ChannelActivity, so none is on top.
        assertFalse(navigation().isChannelActivityOnTop());
        // buildActivity(...).get() yields an instance without running its lifecycle, which is
        // enough for these type checks.
        assertTrue(navigation().isManagerRightSetActivity(Robolectric.buildActivity(ManagerRightSetActivity.class).get()));
        assertFalse(navigation().isChannelActivity(Robolectric.buildActivity(ManagerRightSetActivity.class).get()));
        assertTrue(navigation().isChannelNewActivity(Robolectric.buildActivity(ChannelNewActivity.class).get()));
        assertTrue(navigation().isTransferActivity(Robolectric.buildActivity(TransferActivity.class).get()));
        assertTrue(navigation().isChannelAddManagerActivity(Robolectric.buildActivity(ChannelAddManagerActivity.class).get()));
    }
}
