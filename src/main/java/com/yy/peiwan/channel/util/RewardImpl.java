/*
 * Implements the bridge RewardApi by passing the activity, fragment manager, sid and uid unchanged
 * to RewardListComponent.show.
 */
package com.yy.peiwan.channel.util;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.yy.mobile.ylink.bridge.coreapi.RewardApi;
import com.yy.peiwan.channel.RewardListComponent;

public class RewardImpl extends RewardApi {

    @Override
    public void showRewardList(Activity activity, FragmentManager fragmentManager,long sid , long uid) {
        RewardListComponent.show(activity, fragmentManager, sid, uid);
    }
}
