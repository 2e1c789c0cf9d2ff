/*
 * Static helpers over android.util.Log: d logs under the caller's tag, and error logs the message
 * and stack trace under one fixed tag.
 */
package com.alvenor.android.utils;

import android.util.Log;

/**
 * The app's log, over android.util.Log.
 */
public class Logger {
    private static final String TAG = "Alvenor";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
    }
}
