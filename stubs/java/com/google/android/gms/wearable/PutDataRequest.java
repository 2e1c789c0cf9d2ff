/*
 * Part of the stand-in for the Google Play services Wearable Data Layer (the link to the phone, a
 * device, not served). See Wearable.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataRequest {
    private final Uri mUri;
    private final DataMap mDataMap;

    PutDataRequest(String path, DataMap dataMap) {
        mUri = new Uri.Builder().scheme("wear").authority("local").path(path).build();
        mDataMap = dataMap;
    }

    public Uri getUri() {
        return mUri;
    }

    DataMap getDataMap() {
        return mDataMap;
    }
}
