/*
 * Reply of IRoomService.enterBroadcast, holding a result code and a message.
 */
package com.yy.core.room.protocol;

public class EnterBroadcastEntity extends BaseEntity {
    public String msg;
}
