package com.yy.core.profile;

import com.yy.core.profile.bean.BatchPeiwanInfo;

/** Profile replies from the host's profile API. */
public interface IProfileClient {
    void onBatchPeiInfoRes(BatchPeiwanInfo info);
}
