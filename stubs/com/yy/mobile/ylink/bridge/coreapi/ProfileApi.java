/* Stand-in for the host bridge's profile API: peiwan profiles by uid, a batch answered through IProfileClient. */
package com.yy.mobile.ylink.bridge.coreapi;

import com.yy.core.profile.bean.PeiwanInfo;

import java.util.List;

public abstract class ProfileApi extends BaseApi {
    /** Answers with IProfileClient.onBatchPeiInfoRes. */
    public abstract void requestBatchPeiwanInfo(List<Long> uids);

    public abstract PeiwanInfo getPeiwanInfo(long uid);
}
