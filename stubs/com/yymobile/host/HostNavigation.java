/*
 * Stand-in for the host app's navigation: going to a channel joins it through the room core and
 * the voice-SDK stand-in (as the seat room); opened pages (chat, profile, login, recharge, batch pay,
 * place order, ...) are only recorded, since the host's pages do not exist here; startActivity really
 * starts the activity.
 */
package com.yymobile.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.yy.core.ent.peiwan.protocols.GetPeipeiInfoByUidResp;
import com.yy.core.room.IRoomCore;
import com.yy.core.room.IRoomV2Core;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yymobile.core.CoreFactory;

import java.util.ArrayList;
import java.util.List;

public class HostNavigation extends NavigationUtilApi {
    /** The pages opened so far, e.g. "edit:修改聊天室名称". */
    public final List<String> opened = new ArrayList<>();

    @Override
    public void navigateToChannel(long topSid) {
        opened.add("channel:" + topSid);
        CoreFactory.getCore(IRoomV2Core.class).joinChannelFromSource(topSid, 0, IRoomCore.VersionType.Version_New.mType);
    }

    @Override
    public void openEditTextPage(Activity activity, String title, boolean multiLine, int maxLength, int minLength,
                                 String text, String from) {
        opened.add("edit:" + title);
    }

    @Override
    public void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    @Override
    public void navigateToChat(Activity activity, long uid, int from) {
        opened.add("chat:" + uid);
    }

    @Override
    public void navigateToPersonPage(Activity activity, long uid) {
        opened.add("person:" + uid);
    }

    @Override
    public void toLogin(Context context, boolean b1, boolean b2) {
        opened.add("login");
    }

    @Override
    public void toRecharge(Context context) {
        opened.add("recharge");
    }

    @Override
    public void toBatchPay(FragmentActivity activity) {
        opened.add("batch_pay");
    }

    @Override
    public void toPlaceOrder(Context context, long bossUid, long channelId, long subChannelId, boolean broadcast,
                             GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData userInfo, boolean b, long categoryId, long myUid) {
        opened.add("place_order:" + userInfo.uid + " boss " + bossUid + " category " + categoryId);
    }

    @Override
    public void toBossPlaceOrder(Context context, RoomUserEntity bossInfo, long channelId, long subChannelId,
                                 GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData userInfo, boolean b, long categoryId, long myUid) {
        opened.add("place_order:" + userInfo.uid + " boss " + (bossInfo == null ? 0 : bossInfo.uid) + " category " + categoryId);
    }
}
