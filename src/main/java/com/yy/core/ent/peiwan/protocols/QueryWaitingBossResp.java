package com.yy.core.ent.peiwan.protocols;

/** Boss waiting list of the old room version. */
public class QueryWaitingBossResp {
    public static class BossItem {
        /**
         * Only the uid is carried for each waiting boss.
         */
        public long uid;
    }
}
