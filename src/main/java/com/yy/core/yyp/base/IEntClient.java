package com.yy.core.yyp.base;

import com.yy.core.yyp.error.EntError;

/**
 * Events of the service channel: every decoded message, and the failure of a sent request.
 */
public interface IEntClient {
    void onReceive(IEntProtocol protocol);

    /**
     * Gives the very request object that was sent. SmartFlyper looks its pending call up by it.
     */
    void onError(IEntProtocol request, EntError error);
}
