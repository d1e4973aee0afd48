package com.yy.core.utils;

import android.support.v4.util.LongSparseArray;

import com.yy.core.channel.ChannelInfo;
import com.yy.mobile.sdkwrapper.yylive.YYLiveSdk;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Turns the voice SDK's channel tree and online counts into the room core's ChannelInfo objects. */
public class ChannelInfoUtils {

    /**
     * Reuses countMap when one is given and only adds or overwrites entries, so sids absent from
     * onlineStats keep their old counts. A null countMap gets a new map.
     */
    public static LongSparseArray<Integer> updateOnlineCountMap(LongSparseArray<Integer> countMap, Map<Long, Integer> onlineStats) {
        LongSparseArray<Integer> map = countMap == null ? new LongSparseArray<Integer>() : countMap;
        for (Map.Entry<Long, Integer> e : onlineStats.entrySet()) {
            map.put(e.getKey(), e.getValue());
        }
        return map;
    }

    /** The SDK carries uids as unsigned 32-bit ints. */
    public static long toUid(int uid) {
        // Keeps the low 32 bits, so -1 becomes 4294967295.
        return uid & 0xffffffffL;
    }

    /** Applies changed sub channels to the list and, when it is one of them, to the current channel. */
    public static void updateSubChannelInfo(List<YYLiveSdk.ChannelNode> nodes, ChannelInfo current, List<ChannelInfo> channelList) {
        // Both current and the matching list entry are updated, since they may be separate
        // objects.
        for (YYLiveSdk.ChannelNode node : nodes) {
            if (node.sid == current.subSid) {
                fill(node, current);
            }
            for (ChannelInfo info : channelList) {
                if (info.subSid == node.sid) {
                    fill(node, info);
                }
            }
        }
    }

    /** Fills the current channel from its node and lists the top channel's direct sub channels. */
    public static void parseChannelInfo(List<YYLiveSdk.ChannelNode> nodes, ChannelInfo current, List<ChannelInfo> channelList) {
        // The top channel is named first so that the list entries built below copy its name.
        for (YYLiveSdk.ChannelNode node : nodes) {
            if (node.sid == current.topSid) {
                current.channelTopName = node.name;
            }
        }
        for (YYLiveSdk.ChannelNode node : nodes) {
            if (node.sid == current.subSid) {
                fill(node, current);
            }
            // Takes only direct children of the top channel and skips the top node so it never
            // lists itself. Entries are appended without clearing, so pass an empty list.
            if (node.pid == current.topSid && node.sid != current.topSid) {
                ChannelInfo info = new ChannelInfo();
                info.topSid = current.topSid;
                info.channelTopName = current.channelTopName;
                fill(node, info);
                channelList.add(info);
            }
        }
    }

    /** Gives each listed channel its own sub channels. */
    public static void parseChannelChildren(List<YYLiveSdk.ChannelNode> nodes, ChannelInfo current, List<ChannelInfo> channelList) {
        for (ChannelInfo parent : channelList) {
            // Cleared first so that repeated calls rebuild the children instead of duplicating
            // them. Only one level is attached; grandchildren are left out.
            parent.subChannelList.clear();
            for (YYLiveSdk.ChannelNode node : nodes) {
                if (node.pid == parent.subSid) {
                    ChannelInfo child = new ChannelInfo();
                    child.topSid = current.topSid;
                    child.channelTopName = current.channelTopName;
                    fill(node, child);
                    parent.subChannelList.add(child);
                }
            }
        }
    }

    /** The listed channel the user is in; the current channel itself when the user is in the top channel. */
    public static ChannelInfo findCurrentChannelInfo(List<ChannelInfo> channelList, ChannelInfo current) {
        // Searches two levels: the listed channels, then their children.
        for (ChannelInfo info : channelList) {
            if (info.subSid == current.subSid) {
                return info;
            }
            for (ChannelInfo child : info.subChannelList) {
                if (child.subSid == current.subSid) {
                    return child;
                }
            }
        }
        // Null when subSid is found nowhere and the user is not in the top channel.
        return current.subSid == current.topSid ? current : null;
    }

    /** Orders the list by channel id. */
    public static void processChannelList(List<ChannelInfo> channelList) {
        // Sorts in place by subSid, ascending. It compares explicitly instead of subtracting,
        // since subtracting longs into an int could overflow.
        Collections.sort(channelList, new Comparator<ChannelInfo>() {
            @Override
            public int compare(ChannelInfo a, ChannelInfo b) {
                return a.subSid < b.subSid ? -1 : a.subSid == b.subSid ? 0 : 1;
            }
        });
    }

    private static void fill(YYLiveSdk.ChannelNode node, ChannelInfo info) {
        info.subSid = node.sid;
        info.parentSid = node.pid;
        info.channelName = node.name;
        info.hasPassWord = node.hasPassword();
        // speakMode 0 is free and 1 is admin; any other value is treated as mic queue.
        info.channelMode = node.speakMode == 0 ? ChannelInfo.ChannelMode.Free_Mode
                : node.speakMode == 1 ? ChannelInfo.ChannelMode.ADMIN_Mode : ChannelInfo.ChannelMode.MicQueue_Mode;
        // Every node becomes a voice channel.
        info.channelType = ChannelInfo.ChannelType.VOICE_TYPE;
    }
}
