package com.yy.core.centerorder;

/** One order in the broadcast: 101 created, 102 paid. */
public class OrderChannelBCContent {
    public int isBatchPay;
    public long[] ppUidList;
    public int status;
    public String ppNick;
    public String bossNick;
    public long bossUid;
    public long ppUid;
    /**
     * One order names several users: the boss, the companion (pp) and the clerk.
     */
    public long clerkUid;
}
