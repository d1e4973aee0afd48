package com.yy.core.ent.peiwan.protocols;

/** Mic list of the old room version. */
public class GetMicListUserInfoResp {
    public static class User {
        /**
         * Only the uid is carried for each user on the mic list.
         */
        public long uid;
    }
}
