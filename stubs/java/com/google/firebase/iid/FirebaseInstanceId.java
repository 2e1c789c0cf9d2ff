/*
 * Stand-in for Firebase's instance id (the push service is not served): it issues one token for
 * this install, the first time one is asked for.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String mToken;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (mToken == null) {
            mToken = UUID.randomUUID().toString();
        }
        return mToken;
    }
}
