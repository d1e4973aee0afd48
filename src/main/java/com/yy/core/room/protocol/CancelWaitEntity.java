/*
 * Payload of onCancelBroadcast in both room clients: the users it concerns.
 */
package com.yy.core.room.protocol;

import java.util.List;

public class CancelWaitEntity {
    public List<RoomUserEntity> userList;
}
