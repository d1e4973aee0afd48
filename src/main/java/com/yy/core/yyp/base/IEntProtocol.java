package com.yy.core.yyp.base;

import com.yy.mobile.yyprotocol.core.PackBuffer;
import com.yy.mobile.yyprotocol.core.Uint32;

/**
 * A service message, keyed by (max, min). marshall writes its body into the buffer, unmarshall
 * reads it back.
 */
public interface IEntProtocol {
    /**
     * Together with getMinType, this is the key messages are registered and matched under.
     */
    Uint32 getMaxType();

    Uint32 getMinType();

    void marshall(PackBuffer buffer);

    void unmarshall(PackBuffer buffer);
}
