/*
 * Part of the stand-in for the Google Play services Wearable Data Layer (the link to the phone, a
 * device, not served). See Wearable.
 */
package com.google.android.gms.wearable;

public class DataMapItem {
    private final DataMap mDataMap;

    private DataMapItem(DataMap dataMap) {
        mDataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem item) {
        return new DataMapItem(item.getDataMap());
    }

    public DataMap getDataMap() {
        return mDataMap;
    }
}
