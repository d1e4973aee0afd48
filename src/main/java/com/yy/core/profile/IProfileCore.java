package com.yy.core.profile;

import com.yy.core.profile.bean.PeiwanProfileInfo;

import java.util.Map;

/** Host core: user profiles. */
public interface IProfileCore {
    PeiwanProfileInfo getMyProfile();

    Map<Long, PeiwanProfileInfo> getPeiwanProfileCache();

    void requestPeiwanProfile(long uid);
}
