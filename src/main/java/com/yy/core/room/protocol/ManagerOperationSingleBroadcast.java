/*
 * Broadcast naming one user touched by a manager change, with its message.
 */
package com.yy.core.room.protocol;

public class ManagerOperationSingleBroadcast {
    public long uid;
    public String msg;
}
