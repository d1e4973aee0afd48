/* Stand-in for the host bridge's user API. */
package com.yy.mobile.ylink.bridge.coreapi;

import com.yymobile.core.user.UserInfo;

public abstract class UserApi extends BaseApi {
    public abstract UserInfo getCurrentUserInfo();
}
