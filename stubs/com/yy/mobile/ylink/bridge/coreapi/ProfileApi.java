/* Stand-in for the host bridge's profile API: profiles and peiwan profiles by uid; requests answered through IProfileClient. */
package com.yy.mobile.ylink.bridge.coreapi;

import com.yy.core.profile.bean.PeiwanInfo;
import com.yy.core.profile.bean.PeiwanProfileInfo;

import java.util.List;

public abstract class ProfileApi extends BaseApi {
    /** Answers with IProfileClient.onBatchPeiInfoRes. */
    public abstract void requestBatchPeiwanInfo(List<Long> uids);

    public abstract PeiwanInfo getPeiwanInfo(long uid);

    public abstract PeiwanProfileInfo getProfileInfo(long uid);

    /** Answers with IProfileClient.onPersonInfoRes (or onPersonInfoError). */
    public abstract void requestProfileInfo(long uid);
}
