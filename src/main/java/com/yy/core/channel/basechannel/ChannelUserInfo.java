package com.yy.core.channel.basechannel;

/** A user in the channel's online list, as the SDK reports it. */
public class ChannelUserInfo {
    public long userId;
    public String name;
    public int gender;
    public String sign;

    /**
     * gender and sign are left out of the text.
     */
    @Override
    public String toString() {
        return "ChannelUserInfo{userId=" + userId + ", name=" + name + "}";
    }
}
