/*
 * Part of the stand-in for the Google Play services Wearable Data Layer (the link to the phone, a
 * device, not served). See Wearable.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {
    private final Uri mUri;
    private final DataMap mDataMap;

    public DataItem(Uri uri, DataMap dataMap) {
        mUri = uri;
        mDataMap = dataMap;
    }

    public Uri getUri() {
        return mUri;
    }

    DataMap getDataMap() {
        return mDataMap;
    }
}
