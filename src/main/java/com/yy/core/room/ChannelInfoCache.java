/*
 * Looks up channel info in a static two-level map, first by key and then by versionKey, through
 * one shared instance.
 */
package com.yy.core.room;

import com.yy.core.channel.MobileChannelInfo;

import java.util.HashMap;

public class ChannelInfoCache {
    private static ChannelInfoCache INSTANCE = new ChannelInfoCache();
    private static HashMap<String, HashMap<String, MobileChannelInfo>> channelInfos = new HashMap<>();

    private ChannelInfoCache() {
    }

    public static ChannelInfoCache getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when either the outer key or versionKey has no entry.
     */
    public MobileChannelInfo getChannelInfo(String key, String versionKey) {
        HashMap<String, MobileChannelInfo> sIds = channelInfos.get(key);
        MobileChannelInfo channelInfo = null;
        if (sIds != null) {
            channelInfo = sIds.get(versionKey);
            if (channelInfo == null) {
                channelInfo = null;
            }
        }
        return channelInfo;
    }

}
