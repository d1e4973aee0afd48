/* Stand-in for the host bridge's navigation API: the host's pages (chat, profile, login, recharge, pay, place order). */
package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.yy.core.ent.peiwan.protocols.GetPeipeiInfoByUidResp;
import com.yy.core.room.protocol.RoomUserEntity;

public abstract class NavigationUtilApi extends BaseApi {
    public abstract void startActivity(Context context, Intent intent);

    public abstract void navigateToChat(Activity activity, long uid, int from);

    public abstract void navigateToPersonPage(Activity activity, long uid);

    public abstract void toLogin(Context context, boolean b1, boolean b2);

    public abstract void toRecharge(Context context);

    public abstract void toBatchPay(FragmentActivity activity);

    public abstract void toPlaceOrder(Context context, long bossUid, long channelId, long subChannelId, boolean broadcast,
                                      GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData userInfo, boolean b, long categoryId, long myUid);

    public abstract void toBossPlaceOrder(Context context, RoomUserEntity bossInfo, long channelId, long subChannelId,
                                          GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData userInfo, boolean b, long categoryId, long myUid);

    /** Joins the channel the host is asked to go to. */
    public abstract void navigateToChannel(long topSid);

    /** The host's one-line text editor; its result comes back as IChannelUIClient.onUpdateChannelName. */
    public abstract void openEditTextPage(Activity activity, String title, boolean multiLine, int maxLength, int minLength,
                                          String text, String from);
}
