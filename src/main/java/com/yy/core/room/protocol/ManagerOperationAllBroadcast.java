/*
 * Broadcast of a channel's full manager list together with a message.
 */
package com.yy.core.room.protocol;

import java.util.List;

public class ManagerOperationAllBroadcast {
    public long channelId;
    public String msg;
    public List<Long> managerList;
}
