/*
 * Re-registers push delivery whenever Firebase issues a new instance-ID token. onTokenRefresh
 * reads the current token and hands it to saveToken, which first stores it in the common
 * preferences and then calls FcmPushManager.installations with the user's stored vid.
 */
package com.alvenor.android.push.services;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.alvenor.android.common.pref.CommonPrefManager;
import com.alvenor.android.push.FcmPushManager;
import com.alvenor.android.user.UserPrefManager;

public class AlvenorInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // The token is read from the FirebaseInstanceId singleton rather than passed in, because
        // the callback carries no arguments.
        String token = FirebaseInstanceId.getInstance().getToken();
        saveToken(token);
    }

    private void saveToken(String token) {
        Context context = getApplicationContext();
        CommonPrefManager prefManager = new CommonPrefManager(context);
        // The token is persisted before installations is called, so a later read of the
        // preferences sees the new token.
        prefManager.saveFcmDeviceToken(token);

        FcmPushManager pushManager = FcmPushManager.getInstance(context);
        UserPrefManager userPrefManager = new UserPrefManager(context);
        String vid = userPrefManager.loadVid();

        pushManager.installations(vid);
    }
}
