/*
 * Wraps one SharedPreferences file chosen at construction, and every put writes and commits at
 * once.
 */
package com.alvenor.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UtilPreferences {

    private Context mContext;

    private SharedPreferences mPref;
    /**
     * One Editor made in the constructor is reused by every put.
     */
    private SharedPreferences.Editor mPrefEdit;

    public UtilPreferences(Context con, String xml, int mode) {

        mContext = con;

        mPref = mContext.getSharedPreferences(xml, mode);
        mPrefEdit = mPref.edit();

    }

    /**
     * commit writes synchronously, and its success result is dropped.
     */
    public void putBoolean(String key, boolean value) {

        mPrefEdit.putBoolean(key, value);
        mPrefEdit.commit();
    }

    public void putString(String key, String value) {

        mPrefEdit.putString(key, value);
        mPrefEdit.commit();
    }

    public void putInt(String key, int value) {

        mPrefEdit.putInt(key, value);
        mPrefEdit.commit();
    }

    /**
     * Returns Default when the key is absent; a value stored under another type makes
     * SharedPreferences throw ClassCastException.
     */
    public boolean getBoolean(String key, boolean Default) {

        return mPref.getBoolean(key, Default);

    }

    public String getString(String key, String Default) {

        return mPref.getString(key, Default);

    }

    public int getInt(String key, int Default) {

        return mPref.getInt(key, Default);
    }

}
