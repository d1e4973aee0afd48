package com.yy.peiwan.channel.type;

/** Kind of channel a room opens as: the old channel, the seat room (template 0) or the boss room. */
public enum ChannelVersionType {
    /**
     * Compared with the type in ChannelTypeRspInfo. Code 0 matches no kind.
     */
    Channel_Old(1), Channel_New(2), Channel_boss(3);

    public int mType;

    ChannelVersionType(int type) {
        mType = type;
    }
}
