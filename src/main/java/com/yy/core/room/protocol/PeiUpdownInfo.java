/*
 * Companion move reply: the receiver, the moved user, the operation and a message.
 */
package com.yy.core.room.protocol;

public class PeiUpdownInfo extends BaseEntity {
    public String msg;
    public int opeType;
    public long userUid;
    public long receiveUid;
}
