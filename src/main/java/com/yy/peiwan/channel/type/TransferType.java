package com.yy.peiwan.channel.type;

/** What the transfer page looks up before opening a room (extra_transfer_type). */
public enum TransferType {
    Unknow(0), BossRoomType(1);

    /**
     * The extra_transfer_type value, spelt mtype here. A missing extra reads as Unknow.
     */
    public int mtype;

    TransferType(int type) {
        mtype = type;
    }
}
