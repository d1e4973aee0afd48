/* Stand-in for the host bridge's profile API: cached profiles and peiwan infos, and requests for them (answered through IProfileClient). */
package com.yy.mobile.ylink.bridge.coreapi;

import com.yy.core.profile.bean.PeiwanInfo;
import com.yy.core.profile.bean.PeiwanProfileInfo;

public abstract class ProfileApi extends BaseApi {
    public abstract PeiwanProfileInfo getProfileInfo(long uid);

    public abstract void requestProfileInfo(long uid);

    public abstract PeiwanInfo getPeiwanInfo(long uid);
}
