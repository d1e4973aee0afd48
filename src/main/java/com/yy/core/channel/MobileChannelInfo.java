/*
 * Keeps channel ids as strings and turns them into numbers only on request, reading a missing or
 * unparsable id as 0.
 */
package com.yy.core.channel;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel as shown on the phone: ids as strings, speak modal, and the sub-channel tree.
 */
public class MobileChannelInfo {
    public enum SpeakModal {
        Free, Chair, MicQueue
    }

    public String topSid;
    public String subSid;
    public String parentSid;
    public String channelTopName;
    public String channelName;
    public String channelLogo;
    public SpeakModal speakModal;
    public String speakModalName;
    public int guestWaitingTime;
    public int guestMaxLength;
    public boolean hasPassword;
    public String enterChannelTime;
    public int guestAccessLimit;
    public String subChannelCount;
    public List<MobileChannelInfo> subChannels = new ArrayList<>();
    public String logo;
    public String name;
    public String description;

    /**
     * Returns the live list, not a copy, so changes through it change this object.
     */
    public List<MobileChannelInfo> getChildren() {
        return subChannels;
    }

    /**
     * Reads subSid: "602" gives 602, while "abc" or null gives 0.
     */
    public long getSid() {
        return toLong(subSid);
    }

    public long getParentSid() {
        return toLong(parentSid);
    }

    /**
     * 0 stands for absent, so a real id 0 and a bad string cannot be told apart.
     */
    private static long toLong(String sid) {
        try {
            return sid == null ? 0 : Long.parseLong(sid);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        // Only the number of sub-channels is printed, not their contents.
        return "MobileChannelInfo{topSid=" + topSid + ", subSid=" + subSid + ", name=" + channelName + ", modal=" + speakModal
                + ", subChannels=" + subChannels.size() + "}";
    }
}
