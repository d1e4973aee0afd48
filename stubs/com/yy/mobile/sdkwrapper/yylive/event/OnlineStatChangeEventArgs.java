/* Stand-in for the voice SDK event: online counts per sub channel. */
package com.yy.mobile.sdkwrapper.yylive.event;

import java.util.Map;

public class OnlineStatChangeEventArgs {
    private final Map<Long, Integer> onlineStats;

    public OnlineStatChangeEventArgs(Map<Long, Integer> onlineStats) {
        this.onlineStats = onlineStats;
    }

    public boolean hasOnlineStat() {
        return onlineStats != null && !onlineStats.isEmpty();
    }

    public Map<Long, Integer> getOnlineStats() {
        return onlineStats;
    }
}
