/*
 * Part of the stand-in for the Google Play services Wearable Data Layer (the link to the phone, a
 * device, not served). See Wearable.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The Data Layer calls onMessageReceived and onDataChanged; tests call them as the phone would.
 */
public abstract class WearableListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }
}
