package com.yy.core.channel;

/** State of the room screen kept across its parts: whether the wait-pay notice has been dealt with. */
public class ChannelRoomCore {
    /**
     * One shared instance per process, so the flag outlives each room screen.
     */
    private static final ChannelRoomCore INSTANCE = new ChannelRoomCore();

    private boolean waitPayHandled;

    public static ChannelRoomCore getInstance() {
        return INSTANCE;
    }

    public void setWaitPayHandled(boolean waitPayHandled) {
        this.waitPayHandled = waitPayHandled;
    }
}
