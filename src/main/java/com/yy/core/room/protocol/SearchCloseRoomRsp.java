/*
 * Reply with a single flag, needTip, the same name onGetNeedShowRemind takes.
 */
package com.yy.core.room.protocol;

public class SearchCloseRoomRsp {
    public boolean needTip;
}
