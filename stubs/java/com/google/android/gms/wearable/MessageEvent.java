/*
 * Part of the stand-in for the Google Play services Wearable Data Layer (the link to the phone, a
 * device, not served). See Wearable.
 */
package com.google.android.gms.wearable;

public class MessageEvent {
    private final String mSourceNodeId;
    private final String mPath;
    private final byte[] mData;

    public MessageEvent(String sourceNodeId, String path, byte[] data) {
        mSourceNodeId = sourceNodeId;
        mPath = path;
        mData = data;
    }

    public String getSourceNodeId() {
        return mSourceNodeId;
    }

    public String getPath() {
        return mPath;
    }

    public byte[] getData() {
        return mData;
    }
}
