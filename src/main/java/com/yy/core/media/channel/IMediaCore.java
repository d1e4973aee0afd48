package com.yy.core.media.channel;

/** Host core: the channel's audio (microphone and speakers). */
public interface IMediaCore {
    void initMedia();

    void resetMedia();

    void muteAll();

    boolean isInRoom();

    boolean isMicLocked();

    /**
     * openMic and closeMic take the same save flag.
     */
    void openMic(boolean save);

    void closeMic(boolean save);

    boolean isMicOpen();
}
