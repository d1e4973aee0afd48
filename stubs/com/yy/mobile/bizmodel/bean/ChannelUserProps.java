/* Stand-in for the voice SDK's user record: int props (1 uid, 3 gender) and byte props (100 name, 101 sign). */
package com.yy.mobile.bizmodel.bean;

import android.util.SparseArray;
import android.util.SparseIntArray;

public class ChannelUserProps {
    private final SparseIntArray intProps = new SparseIntArray();
    private final SparseArray<byte[]> bytesProps = new SparseArray<>();

    public ChannelUserProps(long uid, int gender, String name, String sign) {
        intProps.put(1, (int) uid);
        intProps.put(3, gender);
        bytesProps.put(100, name.getBytes());
        bytesProps.put(101, sign.getBytes());
    }

    public int getIntProp(int key) {
        return intProps.get(key);
    }

    public byte[] getBytesProp(int key) {
        return bytesProps.get(key);
    }
}
