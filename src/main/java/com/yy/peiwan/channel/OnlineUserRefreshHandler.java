/*
 * A pull-to-refresh handler for the online-user list. It allows a pull whenever PtrDefaultHandler
 * says the content can be pulled down, and on refresh it resets the component's list and offset
 * and queries the first pageSize users.
 */
package com.yy.peiwan.channel;

import android.view.View;

import com.yy.core.room.IRoomV2Core;
import com.yymobile.core.CoreFactory;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class OnlineUserRefreshHandler implements PtrHandler {
    /**
     * Must be set before a refresh starts, and its channelInfo must be non-null for the query.
     */
    ChannelOnlineUserComponent component;
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    // Reloads the online list from the first page
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        component.onlineUsers.clear();
        component.offset = 0;
        CoreFactory.getCore(IRoomV2Core.class).queryOnlineUsers(component.offset, component.pageSize, String.valueOf(component.channelInfo.subSid),String.valueOf(component.channelInfo.topSid));

    }
}
