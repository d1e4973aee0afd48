package com.yy.core.room;

/** The boss room (template 1): seats for host, boss and companions, queue, calls and order pushes. */
public interface IBossRoomCore {
    /**
     * Callers use this to take the boss-room path instead of the seat room (template 0).
     */
    boolean isInBossRoom();

    boolean hasServer();
}
