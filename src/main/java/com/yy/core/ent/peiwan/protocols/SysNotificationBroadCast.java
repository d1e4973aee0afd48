/*
 * The broadcast data wraps an array of items, each with a numeric type, content and params.
 */
package com.yy.core.ent.peiwan.protocols;

/** System notices pushed to the channel. */
public class SysNotificationBroadCast {
    public static class SysNotificationBroadCastData {
        public SysNotificationBroadCastItem[] messages;
    }

    public static class SysNotificationBroadCastItem {
        public int msg_type;
        public String content;
        public String params;
    }
}
