/* Stand-in for the host bridge's reward API, which the plugin offers to the host (RewardImpl). */
package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public abstract class RewardApi extends BaseApi {
    public abstract void showRewardList(Activity activity, FragmentManager fragmentManager, long sid, long uid);
}
