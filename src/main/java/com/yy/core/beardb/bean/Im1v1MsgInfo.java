package com.yy.core.beardb.bean;

/** One message of a 1v1 chat as the host's IM database keeps it. */
public class Im1v1MsgInfo {
    /**
     * Plain fields with no checks; any may stay null or 0.
     */
    public long uid;
    public String content;
    public long time;
}
