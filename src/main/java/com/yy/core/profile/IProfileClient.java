package com.yy.core.profile;

import com.yy.core.profile.bean.BatchPeiwanInfo;
import com.yy.core.profile.bean.PeiwanProfileInfo;

/** Profile replies from the host's profile API and core: a requested profile (or its failure), a batch of peiwan infos. */
public interface IProfileClient {
    void onPersonInfoRes(PeiwanProfileInfo info);

    /**
     * Follows a failed requestPeiwanProfile; it carries no detail about why.
     */
    void onPersonInfoError();

    void onBatchPeiInfoRes(BatchPeiwanInfo info);
}
