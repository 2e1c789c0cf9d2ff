/*
 * Part of the stand-in for the Google Play services Wearable Data Layer (the link to the phone, a
 * device, not served). See Wearable.
 */
package com.google.android.gms.wearable;

public class DataEvent {
    public static final int TYPE_CHANGED = 1;
    public static final int TYPE_DELETED = 2;

    private final int mType;
    private final DataItem mDataItem;

    public DataEvent(int type, DataItem dataItem) {
        mType = type;
        mDataItem = dataItem;
    }

    public int getType() {
        return mType;
    }

    public DataItem getDataItem() {
        return mDataItem;
    }
}
