/* Stand-in for the host's channel-link client, notified by name through ICoreManagerBase.notifyClients. */
package com.yymobile.core.basechannel;

import java.util.List;

public interface IChannelLinkClient {
    void onJoinChannelSuccess(Object channelInfo);

    void updateCurrentChannelOnlineCount(int count, Object extra);

    void channelTextFromSDK(int badgeLevel, long uid, String text, int type, String nickname);

    void channelTextFromServer(String[] nicks, int badgeLevel, long uid, String text, int type);

    void onChannelSeatChanged(Object isClose, Object boss, List<?> ppList, Object receiver);

    void onManagerListChanged(long channelId, String msg, List<Long> managers);
}
