package com.alvenor.android.user;

import android.content.Context;

import com.alvenor.android.utils.UtilPreferences;

/**
 * Settings of the signed-in user.
 */
public class UserPrefManager {
    public static final String PREF_NAME = "user";
    public static final String KEY_VID = "vid";

    private final UtilPreferences pref;

    public UserPrefManager(Context context) {
        pref = new UtilPreferences(context, PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The user's vid, or null when none was saved.
     */
    public String loadVid() {
        return pref.getString(KEY_VID, null);
    }
}
