package com.yy.core.profile.bean;

import java.util.Map;

/** The profiles of a batch request, by uid. */
public class BatchPeiwanInfo {
    /**
     * Keyed by uid, so each user appears at most once per batch.
     */
    public Map<Long, PeiwanInfo> data;
}
