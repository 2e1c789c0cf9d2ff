/*
 * Static pass-throughs to Toast.makeText, by string resource or by text; the toast comes back
 * unshown, so callers still call show().
 */
package com.alvenor.android.view;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toasts.
 */
public class SoriToast {

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
