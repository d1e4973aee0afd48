package com.yy.core.ent.peiwan.function;

/** The host's peiwan service as a core (old room version): mic list, waiting list and heartbeats. */
public interface IPwServiceClient {
    /**
     * Two heartbeats: one for a user, one for a boss waiting in the list.
     */
    void userHeartBeatReq();

    void bossWaitingHeartBeatReq();

    void userExitChannel();

    void createReceptionOrderReq(long uid);

    void userOnMaiReq();

    void removeBossFromWaitingListReq();

    void userDownMaiResp();
}
