/*
 * Reply to queryRoomUserList and queryWaitList, with a message and user list.
 */
package com.yy.core.room.protocol;

import java.util.List;

public class RoomUserListRspInfo extends BaseEntity {
    public String msg;
    public List<RoomUserEntity> userList;

    public boolean isSuccess() {
        // Only a result of 0 counts as success.
        return result == 0;
    }
}
