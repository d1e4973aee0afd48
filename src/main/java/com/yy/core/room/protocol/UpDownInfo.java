package com.yy.core.room.protocol;

/**
 * Reply to an up/down seat request.
 */
public class UpDownInfo extends BaseEntity {
    public String msg;
    public long uid;
    public int userType;
    public int opeType;
    public int areaType;
    public int waitNum;

    /**
     * Only result 0 counts as success; any other code, negative ones included, means failure.
     */
    public boolean isSuccess() {
        return result == 0;
    }
}
