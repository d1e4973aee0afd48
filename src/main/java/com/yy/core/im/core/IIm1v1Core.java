package com.yy.core.im.core;

import com.yy.core.beardb.bean.Im1v1MsgInfo;

/** Host core: the 1v1 chats. */
public interface IIm1v1Core {
    /**
     * uid selects the 1v1 chat that gets the message.
     */
    void insertMessage(long uid, Im1v1MsgInfo msgInfo);
}
