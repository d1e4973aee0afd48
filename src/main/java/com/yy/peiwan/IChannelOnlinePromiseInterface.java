package com.yy.peiwan;

import java.util.ArrayList;

/** Answer to one online-user page request. */
public interface IChannelOnlinePromiseInterface {
    /**
     * uids is a raw list, so its element type is not fixed here.
     */
    void onSuccess(ArrayList uids);

    void onFailure();
}
