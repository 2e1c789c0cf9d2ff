/*
 * Part of the stand-in for the Google Play services API that links the watch to its phone (a
 * device, not served). See Wearable.
 */
package com.google.android.gms.common.api;

public final class Status {
    public static final Status SUCCESS = new Status(0);

    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public boolean isSuccess() {
        return mStatusCode <= 0;
    }
}
