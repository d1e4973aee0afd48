/*
 * Static helpers that build intents for the channel activities and send each one through
 * launchIntent, and so through ActivityNavigator. The transfer overloads fill in defaults step by
 * step and all end in startTransferFull, which writes the sid and three numeric type codes as
 * extras. The version dispatchers compare a numeric type against ChannelVersionType values and
 * choose the old sub-channel list, the ChannelActivity room or the boss-room transfer. The class
 * holds no state, so calls may come in any order.
 */
package com.yy.peiwan.channel.util;

import android.content.Context;
import android.content.Intent;

import com.yy.core.hiido.HiidoStatisticCore;
import com.yy.core.room.IRoomCore;
import com.yy.core.room.IRoomV2Core;
import com.yy.mobile.baseapi.ActivityNavigator;
import com.yy.mobile.util.log.LogUtil;
import com.yy.peiwan.channel.ChannelActivity;
import com.yy.peiwan.channel.ChannelAddManagerActivity;
import com.yy.peiwan.channel.ManagerRightSetActivity;
import com.yy.peiwan.channel.TransferActivity;
import com.yy.peiwan.channel.old.GameVoiceSubChannelListActivity;
import com.yy.peiwan.channel.type.BossRoomFromType;
import com.yy.peiwan.channel.type.BossRoomUsetType;
import com.yy.peiwan.channel.type.ChannelVersionType;
import com.yy.peiwan.channel.type.TransferType;
import com.yymobile.core.CoreFactory;

public class NavigationChannelUtils {

    /**
     * Log tag, used by enterChannelRoomByVersion.
     */
    public static final String TAG = NavigationChannelUtils.class.getSimpleName();


    /**
     * Stores fromType under "extra_channel_from", the same key that NavigationChannelImpl uses.
     */
    public static void startChannelAddManager(Context context, int fromType) {
        Intent intent = new Intent(context, ChannelAddManagerActivity.class);
        intent.putExtra("extra_channel_from",fromType);
        launchIntent(context,intent);
    }

    /**
     * 跳转transfer查询分房.
     */
    public static void startTransfer(Context context, long sid) {
        // The defaults are TransferType.Unknow and BossRoomUsetType.Normal, and
        // startTransferTypeUse then adds BossRoomFromType.Other.
        startTransferTypeUse(context, sid, TransferType.Unknow, BossRoomUsetType.Normal);
    }


    public static void startChannelRoom(Context context, long sid, long ssid) {
        Intent intent = new Intent(context, ChannelActivity.class);
        intent.putExtra("channel_sid", sid);
        intent.putExtra("channel_ssid", ssid);
        // This path fixes the template id at 1, while startChannelRoomDefault passes 0.
        intent.putExtra("temple_id",1);
        launchIntent(context,intent);
        // The statistic event is reported after the launch request, once for every entry through
        // this method.
        HiidoStatisticCore.getInstance().reportEvent("0301","0015");
    }

    public static void startChannelRoomWithTemplate(Context context, long sid, long ssid, int tempId) {
        Intent intent = new Intent(context, ChannelActivity.class);
        intent.putExtra("channel_sid", sid);
        intent.putExtra("channel_ssid", ssid);
        intent.putExtra("temple_id",tempId);
        launchIntent(context,intent);
        HiidoStatisticCore.getInstance().reportEvent("0301","0015");
    }

    public static void startChannelRoomDefault(Context context, long sid, long ssid) {
        // For example, startChannelRoomDefault(ctx, 5, 0) opens ChannelActivity with template id
        // 0.
        startChannelRoomWithTemplate(context, sid, ssid, 0);
    }

    /**
     * 根据频道类型跳转房间.
     */
    public static void startChannelByVersion(Context context, long type, long sid, long ssid) {
        // If the type matches none of the three versions, nothing is launched; the two dispatchers
        // below fall back to startTransfer instead.
        if (ChannelVersionType.Channel_Old.mType == type) {
            startOldChannelRoom(context, sid, ssid);
        } else if (ChannelVersionType.Channel_New.mType == type) {
            startChannelRoomDefault(context, sid, ssid);
        } else if (ChannelVersionType.Channel_boss.mType == type){
            startTransferType(context, sid,TransferType.BossRoomType);
        }
    }

    public static void startChannelByVersionWithUse(Context context, long type, long sid, BossRoomUsetType userType) {
        if (ChannelVersionType.Channel_Old.mType == type) {
            // No sub channel is given here, so ssid 0 is passed.
            startOldChannelRoom(context, sid, 0);
        } else if (ChannelVersionType.Channel_New.mType == type) {
            startChannelRoomDefault(context, sid, 0);
        } else if (ChannelVersionType.Channel_boss.mType == type){
            // Only the boss branch uses userType; the else branch uses the Normal default.
            startTransferTypeUse(context, sid,TransferType.BossRoomType,userType);
        } else {
            startTransfer(context, sid);
        }

    }

    /**
     *  跳转transfer查询分房.
     */
    public static void startTransferFrom(Context context, long sid, BossRoomFromType fromType) {
        // fromType replaces the Other default; the transfer type is Unknow and the user type
        // Normal.
        startTransferFull(context,sid,TransferType.Unknow, BossRoomUsetType.Normal,fromType);
    }

    public static void startTransferUse(Context context, long sid, BossRoomUsetType userType) {
        startTransferTypeUse(context, sid,TransferType.Unknow,userType);
    }

    public static void startTransferType(Context context, long sid, TransferType transferType) {
        startTransferTypeUse(context, sid,transferType,BossRoomUsetType.Normal);
    }

    /**
     * Adds BossRoomFromType.Other, so every overload except startTransferFrom reports that origin.
     */
    public static void startTransferTypeUse(Context context, long sid, TransferType transferType, BossRoomUsetType userType) {
        startTransferFull(context, sid, transferType, userType, BossRoomFromType.Other);
    }


    /**
     * Every transfer overload ends here. Each enum is reduced to its numeric field, so a null enum
     * argument throws NullPointerException before anything is launched.
     */
    public static void startTransferFull(Context context, long sid, TransferType transferType, BossRoomUsetType userType, BossRoomFromType FromType) {
        Intent intent = new Intent(context, TransferActivity.class);
        intent.putExtra("channel_sid", sid);
        intent.putExtra("extra_transfer_type",transferType.mtype);
        intent.putExtra("extra_user_type",userType.mType);
        intent.putExtra("extra_boss_room_from",FromType.mType);
        launchIntent(context,intent);
    }

    /**
     * 根据频道类型跳转房间.
     */
    public static void enterChannelRoomByVersion(Context context, long type, long sid) {
        // Logs type and sid before dispatch, so calls with an unmatched type can still be traced.
        LogUtil.info(TAG, "toChannelRoomByVersion type = " + type + " sid = " + sid);
        if (ChannelVersionType.Channel_Old.mType == type) {
            startOldChannelRoom(context, sid, 0);
        } else if (ChannelVersionType.Channel_New.mType == type) {
            startChannelRoomDefault(context, sid, 0);
        } else if (ChannelVersionType.Channel_boss.mType == type){
            startTransferType(context, sid,TransferType.BossRoomType);
        } else {
            // An unmatched type is handled as a plain transfer with default types.
            startTransfer(context, sid);
        }
    }

    /**
     * The old-version channel: entered, then its sub-channel list, which joins the chosen sub channel.
     */
    private static void startOldChannelRoom(Context context, long sid, long ssid) {
        // The join uses the old version code and is requested before the sub-channel list activity
        // is launched.
        CoreFactory.getCore(IRoomV2Core.class).joinChannelFromSource(sid, ssid, IRoomCore.VersionType.Version_Old.mType);
        Intent intent = new Intent(context, GameVoiceSubChannelListActivity.class);
        // The list activity gets sid and ssid as strings, not longs, under its own keys.
        intent.putExtra("topSid", String.valueOf(sid));
        intent.putExtra("subSid", String.valueOf(ssid));
        launchIntent(context, intent);
    }

    public static void launchIntent(Context context, Intent intent){
        // Single launch point for every intent built in this class and in NavigationChannelImpl.
        ActivityNavigator.startActivity(context, intent);
    }

    /**
     * Uses the same "extra_channel_from" key as startChannelAddManager, but targets
     * ManagerRightSetActivity.
     */
    public static void startManagerRightSet(Context context, int fromType) {
        Intent intent = new Intent(context, ManagerRightSetActivity.class);
        intent.putExtra("extra_channel_from",fromType);
        launchIntent(context,intent);
    }

}
