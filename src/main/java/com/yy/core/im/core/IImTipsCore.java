package com.yy.core.im.core;

import com.yy.core.beardb.bean.Im1v1MsgInfo;

/** Host core: the tip lines shown in a 1v1 chat. */
public interface IImTipsCore {
    /**
     * Returns the tip as an Im1v1MsgInfo, the type IIm1v1Core.insertMessage takes.
     */
    Im1v1MsgInfo buildCareTipMessage(long uid, String nick, boolean received);
}
