/* Stand-in for the voice SDK event: a text said in a sub channel; prop 8 carries the sender's extra JSON. */
package com.yy.mobile.sdkwrapper.yylive.event;

import android.util.SparseArray;

public class ReceiveChannelMsgEventArgs {
    private final long subSid;
    private final long uid;
    private final String nickname;
    private final String text;
    private final SparseArray<byte[]> props;

    public ReceiveChannelMsgEventArgs(long subSid, long uid, String nickname, String text, SparseArray<byte[]> props) {
        this.subSid = subSid;
        this.uid = uid;
        this.nickname = nickname;
        this.text = text;
        this.props = props;
    }

    public long getSubSid() {
        return subSid;
    }

    public long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getText() {
        return text;
    }

    public SparseArray<byte[]> getProps() {
        return props;
    }

    public byte[] getProp(int key) {
        return props.get(key);
    }
}
