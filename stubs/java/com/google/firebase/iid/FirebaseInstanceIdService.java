/*
 * Stand-in for Firebase's instance id service (the push service is not served): the service that
 * Firebase tells, through onTokenRefresh, that the token changed.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
