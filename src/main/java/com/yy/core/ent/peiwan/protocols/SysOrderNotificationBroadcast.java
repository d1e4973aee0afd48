package com.yy.core.ent.peiwan.protocols;

/** Order notices pushed to the channel: type 1 a boss came in, type 2 a companion. */
public class SysOrderNotificationBroadcast {
    public static class SysOrderNotificationBroadcastData {
        /**
         * type tells whether the notice is about the boss or the peipei user.
         */
        public int type;
        public UserData boss;
        public UserData peipei;
    }

    public static class UserData {
        public String nickname;
    }
}
