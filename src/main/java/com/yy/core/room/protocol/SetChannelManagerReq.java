package com.yy.core.room.protocol;

import java.util.List;

/**
 * Body of IRoomService.non: opType 1 adds the uids as managers, any other value removes them.
 */
public class SetChannelManagerReq {
    /**
     * Serialized to JSON and passed to IRoomService.setChannelManager.
     */
    public long channelId;
    public int opType;
    public int pf;
    public String version;
    public List<Long> uids;
}
