package com.alvenor.android.database;

import android.content.Context;

/**
 * The list of DRM-protected downloads. The my-music screens only open it.
 */
public class DRMListDB {
    private final Context context;

    public DRMListDB(Context context) {
        this.context = context;
    }
}
