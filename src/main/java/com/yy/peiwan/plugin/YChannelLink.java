/*
 * Registers this plugin's navigation and reward API implementations with CoreApiManager when init
 * is called. registerApi adds an implementation only when none is registered yet for that
 * interface. An earlier registration therefore stays in place, and a repeated init call changes
 * nothing.
 */
package com.yy.peiwan.plugin;

import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationChannelApi;
import com.yy.mobile.ylink.bridge.coreapi.RewardApi;
import com.yy.peiwan.channel.util.NavigationChannelImpl;
import com.yy.peiwan.channel.util.RewardImpl;

public class YChannelLink {
    public static void init() {
        registerDefaultApis();
    }

    private static <T extends BaseApi> void registerApi(final Class<T> apiClass, T invoker) {
        T existInvoker = CoreApiManager.getInstance().getApi(apiClass);
        if (existInvoker == null) {
            CoreApiManager.getInstance().addApi(apiClass, invoker);
        }
    }

    private static void registerDefaultApis() {
        registerApi(NavigationChannelApi.class, new NavigationChannelImpl());
        registerApi(RewardApi.class, new RewardImpl());
    }

}
