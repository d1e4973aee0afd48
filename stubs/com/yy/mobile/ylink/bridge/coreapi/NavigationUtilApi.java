/* Stand-in for the host bridge's navigation API: the host's pages the plugin opens. */
package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;

public abstract class NavigationUtilApi extends BaseApi {
    /** Joins the channel the host is asked to go to. */
    public abstract void navigateToChannel(long topSid);

    /** The host's one-line text editor; its result comes back as IChannelUIClient.onUpdateChannelName. */
    public abstract void openEditTextPage(Activity activity, String title, boolean multiLine, int maxLength, int minLength,
                                          String text, String from);
}
