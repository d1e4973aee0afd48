/*
 * Result code plus server message, delivered through IBossRoomClient.onBossCallServer.
 */
package com.yy.core.room.protocol;

public class BossCallServerInfo extends BaseEntity {
    public String msg;
}
