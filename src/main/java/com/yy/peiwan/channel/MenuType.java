package com.yy.peiwan.channel;

/** Which side menu of the room screen: LEFT the online users, RIGHT the ranking list, NONE either. */
public enum MenuType {
    /**
     * Passed as the type argument of IChannelUIClient.showMenu.
     */
    LEFT,
    RIGHT,
    NONE
}
