/*
 * Reply to IRoomService.setChannelManager: a result code and a list of uids.
 */
package com.yy.core.room.protocol;

import java.util.List;

public class SetChannelManagerRsp extends BaseEntity {
    public List<Long> uids;
}
