/*
 * Implements the bridge NavigationChannelApi for the channel module. Each start method forwards
 * its arguments unchanged to the matching static method in NavigationChannelUtils. The is-methods
 * answer by an instanceof test against one channel activity class. The two manager-screen starts
 * build their intents here, using the same extra key as the helpers.
 */
package com.yy.peiwan.channel.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.IBearMainApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationChannelApi;
import com.yy.peiwan.channel.ChannelActivity;
import com.yy.peiwan.channel.ChannelAddManagerActivity;
import com.yy.peiwan.channel.ChannelNewActivity;
import com.yy.peiwan.channel.ManagerRightSetActivity;
import com.yy.peiwan.channel.TransferActivity;
import com.yy.peiwan.channel.type.BossRoomFromType;
import com.yy.peiwan.channel.type.BossRoomUsetType;
import com.yy.peiwan.channel.type.TransferType;

/**
 * Has no fields, so one instance can serve every caller.
 */
public class NavigationChannelImpl extends NavigationChannelApi {
    @Override
    public void startTransfer(Context context, long sid) {
        NavigationChannelUtils.startTransfer(context,sid);
    }

    @Override
    public void startTransferFrom(Context context, long sid, BossRoomFromType FromType) {
        NavigationChannelUtils.startTransferFrom(context,sid,FromType);
    }

    @Override
    public void startTransferUse(Context context, long sid, BossRoomUsetType userType) {
        NavigationChannelUtils.startTransferUse(context,sid,userType);
    }

    @Override
    public void startTransferType(Context context, long sid, TransferType transferType) {
        NavigationChannelUtils.startTransferType(context,sid,transferType);
    }

    @Override
    public void startTransferFull(Context context, long sid, TransferType transferType, BossRoomUsetType userType, BossRoomFromType FromType) {
        NavigationChannelUtils.startTransferFull(context,sid,transferType,userType,FromType);
    }

    @Override
    public void startChannelRoom(Context context, long sid, long ssid) {
        NavigationChannelUtils.startChannelRoom(context,sid,ssid);
    }

    @Override
    public void startChannelByVersion(Context context, long type, long sid, long ssid) {
        // Unknown type values are forwarded too; NavigationChannelUtils decides whether anything
        // is launched.
        NavigationChannelUtils.startChannelByVersion(context,type, sid,ssid);
    }

    @Override
    public void enterChannelRoomByVersion(Context context, long type, long sid) {
        NavigationChannelUtils.enterChannelRoomByVersion(context,type, sid);
    }

    @Override
    public void startChannelByVersionWithUse(Context context, long type, long sid, BossRoomUsetType userType) {
        NavigationChannelUtils.startChannelByVersionWithUse(context,type,sid,userType);
    }

    @Override
    public boolean isChannelActivityOnTop() {
        // Reads the current top activity from IBearMainApi through CoreApiManager. A null top
        // activity gives false, and a subclass of ChannelActivity counts as a match.
        return CoreApiManager.getInstance().getApi(IBearMainApi.class).getTopActivity() instanceof ChannelActivity;
    }

    @Override
    public boolean isChannelActivity(Activity activity) {
        // A null activity gives false, because instanceof is false for null; the same holds for
        // the checks below.
        return activity instanceof ChannelActivity;
    }


    @Override
    public boolean isManagerRightSetActivity(Activity activity) {
        return activity instanceof ManagerRightSetActivity;
    }

    @Override
    public boolean isChannelAddManagerActivity(Activity activity) {
        return activity instanceof ChannelAddManagerActivity;
    }

    @Override
    public boolean isChannelNewActivity(Activity activity) {
        return activity instanceof ChannelNewActivity;
    }

    @Override
    public boolean isTransferActivity(Activity activity) {
        return activity instanceof TransferActivity;
    }

    @Override
    public void startChannelAddManager(Context context, int fromType) {
        // Builds the same intent as NavigationChannelUtils.startChannelAddManager, storing
        // fromType under "extra_channel_from", then launches it through the shared launchIntent.
        Intent intent = new Intent(context, ChannelAddManagerActivity.class);
        intent.putExtra("extra_channel_from",fromType);
        NavigationChannelUtils.launchIntent(context,intent);
    }

    @Override
    public void startManagerRightSet(Context context, int fromType) {
        // Mirrors NavigationChannelUtils.startManagerRightSet: same extra key, same launch path.
        Intent intent = new Intent(context, ManagerRightSetActivity.class);
        intent.putExtra("extra_channel_from",fromType);
        NavigationChannelUtils.launchIntent(context,intent);
    }

}
