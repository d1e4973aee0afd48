/*
 * Holds one channel's state in public fields, with a nested list for its sub-channels.
 * toChannelInfo makes a field-by-field copy, and reset clears an instance in place, so every
 * holder of that object sees the cleared state.
 */
package com.yy.core.channel;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel (top or sub) as the room core keeps it: ids, names, speak mode and the settings the SDK
 * reports.
 */
public class ChannelInfo {
    /**
     * A new instance starts in Free_Mode.
     */
    public enum ChannelMode {
        Free_Mode, ADMIN_Mode, MicQueue_Mode
    }

    /** NULL_TYPE until the SDK has reported the channel; then VOICE_TYPE. */
    public enum ChannelType {
        NULL_TYPE, VOICE_TYPE
    }

    /**
     * The ids are 0 until set, and reset returns them to 0.
     */
    public long topASid;
    public long topSid;
    public long subSid;
    public long parentSid;
    public String enterChannelTime;
    public ChannelMode channelMode = ChannelMode.Free_Mode;
    public ChannelType channelType = ChannelType.NULL_TYPE;
    public int guestMaxLength;
    public boolean forbidGuestSendUrl;
    public boolean forbidMemberSendUrl;
    public boolean isGuestLimited;
    public String channelTopName;
    public String channelName;
    public String channelLogo;
    public int guestWaitingTime;
    public boolean hasPassWord;
    public int guestAccessLimit;
    public int onlineCount;
    public List<ChannelInfo> subChannelList = new ArrayList<>();

    /**
     * Copies every field of from; a null from throws NullPointerException.
     */
    public static ChannelInfo toChannelInfo(ChannelInfo from) {
        ChannelInfo info = new ChannelInfo();
        info.topASid = from.topASid;
        info.topSid = from.topSid;
        info.subSid = from.subSid;
        info.parentSid = from.parentSid;
        info.enterChannelTime = from.enterChannelTime;
        info.channelMode = from.channelMode;
        info.channelType = from.channelType;
        info.guestMaxLength = from.guestMaxLength;
        info.forbidGuestSendUrl = from.forbidGuestSendUrl;
        info.forbidMemberSendUrl = from.forbidMemberSendUrl;
        info.isGuestLimited = from.isGuestLimited;
        info.channelTopName = from.channelTopName;
        info.channelName = from.channelName;
        info.channelLogo = from.channelLogo;
        info.guestWaitingTime = from.guestWaitingTime;
        info.hasPassWord = from.hasPassWord;
        info.guestAccessLimit = from.guestAccessLimit;
        info.onlineCount = from.onlineCount;
        // The list is new, so adding or removing on the copy leaves from's list as it was; the
        // child ChannelInfo objects are shared.
        info.subChannelList = new ArrayList<>(from.subChannelList);
        return info;
    }

    public void reset() {
        // A fresh instance supplies the enum defaults, so reset keeps matching the field
        // initializers.
        ChannelInfo empty = new ChannelInfo();
        topASid = topSid = subSid = parentSid = 0;
        enterChannelTime = channelTopName = channelName = channelLogo = null;
        channelMode = empty.channelMode;
        channelType = empty.channelType;
        guestMaxLength = guestWaitingTime = guestAccessLimit = onlineCount = 0;
        forbidGuestSendUrl = forbidMemberSendUrl = isGuestLimited = hasPassWord = false;
        // Takes a fresh empty list rather than clearing the old one, so a list obtained earlier
        // keeps its items.
        subChannelList = empty.subChannelList;
    }

    @Override
    public String toString() {
        // Only ids, name and mode appear; the settings and sub-channels are left out.
        return "ChannelInfo{topSid=" + topSid + ", subSid=" + subSid + ", name=" + channelName + ", mode=" + channelMode + "}";
    }
}
