/* Stand-in for the host bridge's login API. */
package com.yy.mobile.ylink.bridge.coreapi;

public abstract class AuthCoreApi extends BaseApi {
    public abstract long getUserId();

    public abstract boolean isLogined();

    public abstract String getNickName();
}
