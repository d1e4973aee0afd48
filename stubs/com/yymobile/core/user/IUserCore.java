/* Stand-in for the host's user core interface: the logged-in user and basic user info requests. */
package com.yymobile.core.user;

import java.util.List;

public interface IUserCore {
    UserInfo getLoginUserInfo();

    void requestBasicUserInfo(List<Long> uids, boolean fromServer);
}
