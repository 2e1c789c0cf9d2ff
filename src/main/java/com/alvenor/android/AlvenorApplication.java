/*
 * Builds one GoogleApiClient for the Wearable API when the process starts and begins connecting
 * it. BaseActivity gets it through getGoogleApiClient to find phone nodes and send messages.
 */
package com.alvenor.android;

import android.app.Application;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

/**
 * Holds the app's one Data Layer client, connected when the app starts.
 */
public class AlvenorApplication extends Application {
    private GoogleApiClient mGoogleApiClient = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        mGoogleApiClient.connect();
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }
}
