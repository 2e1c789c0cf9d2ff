/*
 * Starts AlbumActivity with the album's TID, name and release date as Intent extras, using the
 * keys that AlbumActivity itself declares.
 */
package com.alvenor.android.common;

import android.app.Activity;
import android.content.Intent;

import com.alvenor.android.AlbumActivity;
import com.alvenor.android.model.entry.PicturesExistCheckEntry;

/**
 * Opens album screens.
 */
public class AlbumManager {

    public static void moveAlbumActivity(Activity activity, String tid, String name, String releaseDate,
                                         PicturesExistCheckEntry picturesExistCheckEntry) {
        // The caller's activity is the Intent's context, so the album screen opens in the caller's
        // task.
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra(AlbumActivity.EXTRA_TID, tid);
        intent.putExtra(AlbumActivity.EXTRA_NAME, name);
        intent.putExtra(AlbumActivity.EXTRA_RELEASE_DATE, releaseDate);
        activity.startActivity(intent);
    }
}
