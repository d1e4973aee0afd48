/*
 * Stand-in for the host app's navigation: going to a channel joins it through the room core and
 * the voice-SDK stand-in (as the seat room); opened pages are only recorded, since the host's pages
 * do not exist here.
 */
package com.yymobile.host;

import android.app.Activity;

import com.yy.core.room.IRoomCore;
import com.yy.core.room.IRoomV2Core;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yymobile.core.CoreFactory;

import java.util.ArrayList;
import java.util.List;

public class HostNavigation extends NavigationUtilApi {
    /** The pages opened so far, e.g. "edit:修改聊天室名称". */
    public final List<String> opened = new ArrayList<>();

    @Override
    public void navigateToChannel(long topSid) {
        opened.add("channel:" + topSid);
        CoreFactory.getCore(IRoomV2Core.class).joinChannelFromSource(topSid, 0, IRoomCore.VersionType.Version_New.mType);
    }

    @Override
    public void openEditTextPage(Activity activity, String title, boolean multiLine, int maxLength, int minLength,
                                 String text, String from) {
        opened.add("edit:" + title);
    }
}
