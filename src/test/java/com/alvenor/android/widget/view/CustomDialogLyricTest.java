/*
 * Shows CustomDialogLyric over a plain Activity and checks that the title, artist and lyric passed
 * to the constructor appear in their three text views, with the last constructor argument left
 * null.
 */
package com.alvenor.android.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alvenor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogLyricTest {

    @Test
    public void showsTitleArtistAndLyric() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomDialogLyric dialog = new CustomDialogLyric(activity, "Title", "Artist", "La la la", null);
        // show() inflates the dialog, so its text views can be found afterwards.
        dialog.show();

        assertTrue(dialog.isShowing());
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.sub_title)).getText().toString());
        assertEquals("Artist", ((TextView) dialog.findViewById(R.id.sub_artist)).getText().toString());
        assertEquals("La la la", ((TextView) dialog.findViewById(R.id.lyric_body)).getText().toString());
    }
}
