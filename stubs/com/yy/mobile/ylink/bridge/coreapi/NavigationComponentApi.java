/* Stand-in for the host bridge's component API: shows a host page (e.g. "pay_way_select") over the given activity. */
package com.yy.mobile.ylink.bridge.coreapi;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public abstract class NavigationComponentApi extends BaseApi {
    public abstract void showComponent(FragmentActivity activity, FragmentManager fragmentManager, Bundle args, String name);
}
