/*
 * Part of the stand-in for the Google Play services API that links the watch to its phone (a
 * device, not served). See Wearable.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    private final List<Api> mApis;
    private boolean mConnected = false;

    private GoogleApiClient(List<Api> apis) {
        mApis = apis;
    }

    public void connect() {
        mConnected = !mApis.isEmpty();
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public static final class Builder {
        private final List<Api> mApis = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            mApis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mApis);
        }
    }
}
