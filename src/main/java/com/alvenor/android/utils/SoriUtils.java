package com.alvenor.android.utils;

import android.content.Context;

import com.alvenor.android.R;

public class SoriUtils {
    /** Preferences file and key of the music API's base URL setting. */
    public static final String PREF_SETTINGS = "settings";
    public static final String KEY_MUSIC_BASE_URL = "music_base_url";

    /**
     * The music API's base URL: the setting, or the music_base_url string when it is not set.
     */
    public static String getMusicBaseUrl(Context context) {
        UtilPreferences pref = new UtilPreferences(context, PREF_SETTINGS, Context.MODE_PRIVATE);
        return pref.getString(KEY_MUSIC_BASE_URL, context.getString(R.string.music_base_url));
    }
}
