package com.yy.core.yyp;

/**
 * The back-end servers messages go to: room and boss-room messages to peiwanServer, rewards to
 * mainServer.
 */
public enum PeiwanServers {
    /**
     * Also the server used for messages with no recorded server.
     */
    peiwanServer,
    mainServer
}
