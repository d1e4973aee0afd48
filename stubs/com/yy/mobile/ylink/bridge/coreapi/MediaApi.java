/* Stand-in for the host bridge's media API: the user's microphone in the channel. */
package com.yy.mobile.ylink.bridge.coreapi;

public abstract class MediaApi extends BaseApi {
    public abstract boolean isMicOpen();

    public abstract void openMic(boolean save);

    public abstract void closeMic(boolean save);
}
