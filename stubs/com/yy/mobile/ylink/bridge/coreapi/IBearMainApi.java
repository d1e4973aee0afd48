/* Stand-in for the host bridge's main-app API: the activity on top. */
package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;

public abstract class IBearMainApi extends BaseApi {
    public abstract Activity getTopActivity();
}
