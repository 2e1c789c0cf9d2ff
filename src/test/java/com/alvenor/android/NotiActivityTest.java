/*
 * Robolectric tests of NotiActivity, the watch screen started with artist, title and isPlaying
 * extras. They check what it shows, the commands its buttons send through PhoneLink, how a later
 * player update from the phone changes the buttons, and that losing the phone removes the
 * notification. Each test starts with a fresh connected PhoneLink and sets NotiActivity as the top
 * task.
 */
package com.alvenor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alvenor.android.define.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotiActivityTest {
    private PhoneLink phone;

    @Before
    public void connect() {
        phone = new PhoneLink(true);
        PlayerActivityTest.topActivity(NotiActivity.class.getName());
    }

    /**
     * Passes the same three extras the notification's display intent carries, then runs the
     * activity through create, start and resume.
     */
    private NotiActivity start(String artist, String title, boolean isPlaying) {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("artist", artist).putExtra("title", title).putExtra("isPlaying", isPlaying);
        return Robolectric.buildActivity(NotiActivity.class, intent).setup().get();
    }

    private static int visibility(NotiActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheSongAndItsButtonsControlThePhone() {
        NotiActivity activity = start("Singer", "Song", true);
        assertEquals("Singer", ((TextView) activity.findViewById(R.id.noti_artist)).getText().toString());
        assertEquals("Song", ((TextView) activity.findViewById(R.id.noti_title)).getText().toString());
        assertEquals(View.VISIBLE, visibility(activity, R.id.noti_pause));
        assertEquals(View.GONE, visibility(activity, R.id.noti_play));

        // Pause swaps to the play button and back again. Each tap sends MESSAGE_PATH with the
        // command word, and takeSent returns these in tap order.
        activity.findViewById(R.id.noti_pause).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.noti_play));
        activity.findViewById(R.id.noti_play).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.noti_pause));
        activity.findViewById(R.id.noti_prev).performClick();
        activity.findViewById(R.id.noti_next).performClick();
        String m = Constants.MESSAGE_PATH + " ";
        assertEquals(Arrays.asList(m + "PAUSE", m + "PLAY", m + "PREV", m + "NEXT"), phone.takeSent());

        // A paused update of type Radio shows play, hides pause and also hides the previous
        // button.
        PlayerActivityTest.phoneSendsPlayer(phone, false, "Song", "Radio", 0);
        assertEquals(View.VISIBLE, visibility(activity, R.id.noti_play));
        assertEquals(View.GONE, visibility(activity, R.id.noti_pause));
        assertEquals(View.GONE, visibility(activity, R.id.noti_prev));
    }

    @Test
    public void noSongInfoShowsThePlaceholderWithButtonsDisabled() {
        // A null artist with an empty title counts as no song: the placeholder replaces the info
        // layout, and play, next and previous are disabled while pause stays enabled.
        NotiActivity activity = start(null, "", false);
        assertEquals(View.VISIBLE, visibility(activity, R.id.noti_no_info));
        assertEquals(View.GONE, visibility(activity, R.id.noti_info_layout));
        assertFalse(activity.findViewById(R.id.noti_play).isEnabled());
        assertFalse(activity.findViewById(R.id.noti_next).isEnabled());
        assertFalse(activity.findViewById(R.id.noti_prev).isEnabled());
        assertTrue(activity.findViewById(R.id.noti_pause).isEnabled());
    }

    @Test
    public void losingThePhoneCancelsTheNotification() {
        // Posts a notification under the builder's id first, so the test can see it removed.
        NotificationManager nm = (NotificationManager) phone.service.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(NotificationBuilder.NOTIFICATION_ID, new Notification());
        NotiActivity activity = start("Singer", "Song", true);

        // A new link with no connected node. The pause tap then finds no phone, and running the
        // looper lets the cancel take place.
        phone = new PhoneLink(false);
        activity.findViewById(R.id.noti_pause).performClick();
        PhoneLink.idle(0);
        assertNull(shadowOf(nm).getNotification(NotificationBuilder.NOTIFICATION_ID));
    }
}
