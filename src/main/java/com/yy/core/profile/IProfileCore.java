package com.yy.core.profile;

import com.yy.core.profile.bean.PeiwanInfo;
import com.yy.core.profile.bean.PeiwanProfileInfo;

import java.util.Map;

/**
 * Host core: user profiles. The requests answer through IProfileClient: requestPeiwanProfile with
 * onPersonInfoRes (the answered profile becomes the current one), requestPeiwanInfo with
 * onBatchPeiInfoRes.
 */
public interface IProfileCore {
    PeiwanProfileInfo getMyProfile();

    Map<Long, PeiwanProfileInfo> getPeiwanProfileCache();

    /**
     * Returns nothing; the answer arrives on IProfileClient.onPersonInfoRes and becomes
     * getCurrentProfile's value.
     */
    void requestPeiwanProfile(long uid);

    PeiwanProfileInfo getCurrentProfile();

    /**
     * Reads the cache only; requestPeiwanInfo fetches it, answering on onBatchPeiInfoRes.
     */
    PeiwanInfo getCachedPeiwanInfo(long uid);

    PeiwanInfo getMyPeiwanInfo();

    void requestPeiwanInfo(long uid);
}
