package com.yy.core.yyp.base;

import com.yy.core.yyp.PeiwanServers;

/**
 * The link to the back-end: carries frames out to a server and hands frames coming back to the
 * receiver given in open.
 */
public interface IEntTransport {
    void open(Receiver receiver);

    /**
     * frame is an encoded message. server chooses which back-end it goes to.
     */
    void send(PeiwanServers server, byte[] frame);

    interface Receiver {
        void onData(byte[] frame);
    }
}
