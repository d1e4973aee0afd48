package com.yy.peiwan.baseui.widget.circlemenu;

import android.view.View;

import com.yy.core.room.protocol.RoomUserEntity;

/**
 * Tap and long press on a user of the circle menu.
 */
public interface OnMenuItemClickListener {
    /**
     * item is the user bound to the tapped cell.
     */
    void onItemClick(View view, RoomUserEntity item);

    void onItemLongClick(View view, RoomUserEntity item);
}
