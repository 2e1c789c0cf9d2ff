/*
 * Shows a song's title, artist and lyric text in a dialog built from the lyric popup layout. The
 * constructor stores the three strings, and onCreate copies them into the layout's text views once
 * the content view exists.
 */
package com.alvenor.android.widget.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvenor.android.R;
import com.alvenor.android.dialog.CustomDialog;

public class CustomDialogLyric extends CustomDialog {

    private View.OnClickListener clickListener;
    private String title;
    private String artist;
    private String lyricBody;

    public CustomDialogLyric(Context context, String title, String artist, String lyric, View.OnClickListener clickListener) {
        super(context, R.layout.custom_popup_lyric, true, true);
        this.title = title;
        this.artist = artist;
        this.lyricBody = lyric;
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass onCreate runs first so that the popup layout given to the constructor is
        // in place before its views are looked up by id.
        super.onCreate(savedInstanceState);

        final TextView textViewTitle = (TextView) findViewById(R.id.sub_title);
        final TextView textViewArtist = (TextView) findViewById(R.id.sub_artist);
        final TextView textViewLyric = (TextView) findViewById(R.id.lyric_body);

        textViewTitle.setText(title);
        textViewArtist.setText(artist);
        textViewLyric.setText(lyricBody);

    }

}
