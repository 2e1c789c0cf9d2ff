/*
 * Checks three watch screens independently: the main menu's two entries and the screens they open,
 * PlaylistActivity's progress view when PhoneLink reports no connected phone, and NotiActivity's
 * ambient flag across enter and exit.
 */
package com.alvenor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.wearable.view.WearableListView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchScreensTest {

    @Test
    public void mainMenuListsThePlayListAndThePlayerAndOpensThem() {
        new PhoneLink(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PhoneLink.idle(0);
        // The menu is expected to be the first child of the content view, so wrapping it in
        // another layout breaks this lookup.
        WearableListView menu = (WearableListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, menu.getAdapter().getItemCount());
        View player = menu.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(activity.getString(R.string.menu_player), ((TextView) player.findViewById(R.id.menu)).getText().toString());

        // Row 1 opens the player and row 0 opens the play list. Each click is checked against the
        // next started activity in turn.
        player.performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(PlaylistActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noConnectedPhoneCallsOnDisconnected() {
        // false gives no connected phone: the activity sends nothing and hides its progress view
        // once idle.
        PhoneLink phone = new PhoneLink(false);
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        // Right after setup, before idling, the progress view is still visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        PhoneLink.idle(500);
        assertTrue(phone.takeSent().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void theNotificationScreenRecordsAmbient() {
        new PhoneLink(true);
        NotiActivity activity = Robolectric.buildActivity(NotiActivity.class).setup().get();
        // Entering ambient sets the static isAmbient flag without finishing the activity, unlike
        // PlaylistActivity. onExitAmbient clears it.
        activity.onEnterAmbient(null);
        assertTrue(NotiActivity.isAmbient);
        assertTrue(!activity.isFinishing());
        activity.onExitAmbient();
        assertTrue(!NotiActivity.isAmbient);
    }
}
