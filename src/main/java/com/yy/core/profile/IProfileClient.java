package com.yy.core.profile;

import com.yy.core.profile.bean.BatchPeiwanInfo;
import com.yy.core.profile.bean.PeiwanProfileInfo;

/** Events of the host's profiles: a requested profile arrived (or failed), or a batch of peiwan infos. */
public interface IProfileClient {
    void onPersonInfoRes(PeiwanProfileInfo info);

    void onPersonInfoError();

    void onBatchPeiInfoRes(BatchPeiwanInfo info);
}
