package com.yy.peiwan.channel.type;

/**
 * Which tip the extra layer shows over the room: an order submitted, an order waiting to be paid,
 * or none known.
 */
public enum TypeTip {
    /**
     * Sent through IChannelUIClient.onShowWaitPayUi. Type_Unknown names no particular tip.
     */
    Type_Unknown,
    Type_Submit,
    Type_Wait_Pay
}
