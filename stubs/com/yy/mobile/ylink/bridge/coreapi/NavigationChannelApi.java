/* Stand-in for the host bridge's channel navigation API, which the plugin offers the host (NavigationChannelImpl). */
package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;
import android.content.Context;

import com.yy.peiwan.channel.type.BossRoomFromType;
import com.yy.peiwan.channel.type.BossRoomUsetType;
import com.yy.peiwan.channel.type.TransferType;

public abstract class NavigationChannelApi extends BaseApi {
    public abstract void startTransfer(Context context, long sid);

    public abstract void startTransferFrom(Context context, long sid, BossRoomFromType fromType);

    public abstract void startTransferUse(Context context, long sid, BossRoomUsetType userType);

    public abstract void startTransferType(Context context, long sid, TransferType transferType);

    public abstract void startTransferFull(Context context, long sid, TransferType transferType, BossRoomUsetType userType,
                                           BossRoomFromType fromType);

    public abstract void startChannelRoom(Context context, long sid, long ssid);

    public abstract void startChannelByVersion(Context context, long type, long sid, long ssid);

    public abstract void enterChannelRoomByVersion(Context context, long type, long sid);

    public abstract void startChannelByVersionWithUse(Context context, long type, long sid, BossRoomUsetType userType);

    public abstract boolean isChannelActivityOnTop();

    public abstract boolean isChannelActivity(Activity activity);

    public abstract boolean isManagerRightSetActivity(Activity activity);

    public abstract boolean isChannelAddManagerActivity(Activity activity);

    public abstract boolean isChannelNewActivity(Activity activity);

    public abstract boolean isTransferActivity(Activity activity);

    public abstract void startChannelAddManager(Context context, int fromType);

    public abstract void startManagerRightSet(Context context, int fromType);
}
