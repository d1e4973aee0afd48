/*
 * Decides which room screen to open and then closes itself. onCreate stores sid, user type and
 * origin in fields that openRoom reads, then either opens a boss room at once or asks IRoomV2Core
 * for the channel type. The answer arrives through the CoreEvent methods as a reply or a timeout.
 * openRoom is the one place that launches a screen, and it always calls finish.
 */
package com.yy.peiwan.channel;

import android.content.Intent;
import android.os.Bundle;

import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.room.IRoomV2Core;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.ChannelTypeRspInfo;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.util.log.LogUtil;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.channel.type.BossRoomFromType;
import com.yy.peiwan.channel.type.BossRoomUsetType;
import com.yy.peiwan.channel.type.ChannelVersionType;
import com.yy.peiwan.channel.type.TransferType;
import com.yy.peiwan.channel.util.NavigationChannelUtils;
import com.yymobile.core.CoreFactory;

/**
 * Opens a room whose kind may not be known yet: with channel_sid and the int codes
 * extra_transfer_type (TransferType), extra_user_type (BossRoomUsetType) and extra_boss_room_from
 * (BossRoomFromType). A boss room opens template 1 at once; otherwise the room's type is asked
 * of the back-end and the matching room opens (boss: template 1, new: template 0, old: the old
 * channel). The page closes once it has handed over.
 */
public class TransferActivity extends BaseActivity {

    private static final String TAG = "TransferActivity";

    private long sid;
    private int userType;
    private int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        // Missing extras fall back to sid 0, an unknown transfer type, a normal user and the Other
        // origin.
        sid = getIntent().getLongExtra("channel_sid", 0);
        int transferType = getIntent().getIntExtra("extra_transfer_type", TransferType.Unknow.mtype);
        userType = getIntent().getIntExtra("extra_user_type", BossRoomUsetType.Normal.mType);
        fromType = getIntent().getIntExtra("extra_boss_room_from", BossRoomFromType.Other.mType);
        LogUtil.info(TAG, "transfer sid=%d type=%d user=%d from=%d", sid, transferType, userType, fromType);
        if (transferType == TransferType.BossRoomType.mtype) {
            openRoom(ChannelVersionType.Channel_boss.mType);
        } else {
            CoreFactory.getCore(IRoomV2Core.class).requestChannelType(sid);
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onGetChannelType(ChannelTypeRspInfo info) {
        // Replies for other channels are ignored, and nothing opens once the page is already
        // finishing, such as after openRoom has run.
        if (info.channelId == sid && !isFinishing()) {
            openRoom(info.type);
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onGetChannelTypeTimeout() {
        // Type 0 matches none of the version codes 1 to 3, so openRoom shows the failure toast and
        // closes the page.
        openRoom(0);
    }

    /**
     * Boss (3) starts ChannelActivity directly with temple_id 1, channel_ssid 0 and the stored
     * user type and origin. New (2) and old (1) go through startChannelByVersion, and any other
     * code only shows a toast. For example, a reply with type 2 opens startChannelByVersion with
     * version 2 for sid.
     */
    private void openRoom(int type) {
        if (type == ChannelVersionType.Channel_boss.mType) {
            Intent intent = new Intent(this, ChannelActivity.class);
            intent.putExtra("channel_sid", sid);
            intent.putExtra("channel_ssid", 0L);
            intent.putExtra("temple_id", 1);
            intent.putExtra("extra_user_type", userType);
            intent.putExtra("extra_boss_room_from", fromType);
            NavigationChannelUtils.launchIntent(this, intent);
        } else if (type == ChannelVersionType.Channel_New.mType || type == ChannelVersionType.Channel_Old.mType) {
            NavigationChannelUtils.startChannelByVersion(this, type, sid, 0);
        } else {
            showToast(getString(R.string.channel_transfer_failed));
        }
        finish();
    }
}
