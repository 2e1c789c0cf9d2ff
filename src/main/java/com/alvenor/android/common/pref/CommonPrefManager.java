/*
 * Wraps a private preferences file named common through UtilPreferences and stores and loads the
 * push device token under one key.
 */
package com.alvenor.android.common.pref;

import android.content.Context;

import com.alvenor.android.utils.UtilPreferences;

/**
 * Settings of the app that belong to no user.
 */
public class CommonPrefManager {
    private static final String PREF_NAME = "common";
    private static final String KEY_FCM_DEVICE_TOKEN = "fcm_device_token";

    private final UtilPreferences pref;

    public CommonPrefManager(Context context) {
        pref = new UtilPreferences(context, PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveFcmDeviceToken(String token) {
        pref.putString(KEY_FCM_DEVICE_TOKEN, token);
    }

    public String loadFcmDeviceToken() {
        // An empty string is the default when no token has been saved.
        return pref.getString(KEY_FCM_DEVICE_TOKEN, "");
    }
}
