package com.yy.core.profile.bean;

import java.util.Map;

/** Answer to a batch peiwan-info request: uid -> info. */
public class BatchPeiwanInfo {
    public Map<Long, PeiwanInfo> data;
}
