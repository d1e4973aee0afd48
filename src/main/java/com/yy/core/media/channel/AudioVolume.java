package com.yy.core.media.channel;

/** One speaking user of the channel and how loud, as the host's media core reports them. */
public class AudioVolume {
    /**
     * Immutable: both fields are final and set only in the constructor.
     */
    private final long uid;
    private final int volume;

    public AudioVolume(long uid, int volume) {
        this.uid = uid;
        this.volume = volume;
    }

    public long getUid() {
        return uid;
    }

    public int getVolume() {
        return volume;
    }
}
