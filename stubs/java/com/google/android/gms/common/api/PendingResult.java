/*
 * Part of the stand-in for the Google Play services API that links the watch to its phone (a
 * device, not served). See Wearable.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * A result that is already known; callbacks get it on the main thread.
 */
public class PendingResult<R extends Result> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public R await() {
        return mResult;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(mResult);
            }
        });
    }
}
