/*
 * Request body for IRoomService.queryWaitList, sent as JSON text.
 */
package com.yy.core.room.protocol;

public class WaitListReq {
    public long channelId;
    public int type;
    public String version;
}
