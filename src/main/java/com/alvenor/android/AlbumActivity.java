/*
 * Shows one album by reading the name and release date from the opening Intent.
 * AlbumManager.moveAlbumActivity puts these extras, and the TID, under the keys declared here.
 */
package com.alvenor.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * An album's screen: its name and release date.
 */
public class AlbumActivity extends Activity {
    public static final String EXTRA_TID = "TID";
    public static final String EXTRA_NAME = "ALBUM_NAME";
    public static final String EXTRA_RELEASE_DATE = "RELEASE_DATE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or both lookups return null.
        setContentView(R.layout.activity_album);
        ((TextView) findViewById(R.id.album_name)).setText(getIntent().getStringExtra(EXTRA_NAME));
        ((TextView) findViewById(R.id.album_release_date)).setText(getIntent().getStringExtra(EXTRA_RELEASE_DATE));
    }
}
