/*
 * Robolectric tests of NotificationBuilder, which joins an album jacket and song info from the
 * phone, matched by kid, into one watch notification. Updates arrive through PhoneLink as data
 * items, and the shadow NotificationManager shows what was posted under NOTIFICATION_ID.
 */
package com.alvenor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.alvenor.android.define.Constants;
import com.google.android.gms.wearable.PutDataMapRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationBuilderTest {
    private PhoneLink phone;
    private NotificationManager nm;

    @Before
    public void start() {
        // The builder keeps a singleton and its cached kids and background in static fields.
        // Nulling them makes each test start with no earlier jacket or song.
        for (String field : new String[]{"instance", "mSongInfoKid", "mBackgroundKid", "mBackground"}) {
            PhoneLink.clearStatic(NotificationBuilder.class, field);
        }
        phone = new PhoneLink(true);
        nm = (NotificationManager) phone.service.getSystemService(Context.NOTIFICATION_SERVICE);
        PlayerActivityTest.topActivity(MainActivity.class.getName());
    }

    @Test
    public void jacketAndSongOfOneKidPostOneNotificationThatOpensTheirScreens() {
        // A jacket alone posts nothing; the notification also needs song info for the same kid.
        PlayerActivityTest.phoneSendsJacket(phone, "K1");
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // Both updates carry kid K1, so the second replaces the first in the single notification
        // and its title wins.
        PlayerActivityTest.phoneSendsPlayer(phone, true, "First", "Streaming", 0);
        PlayerActivityTest.phoneSendsPlayer(phone, false, "Second", "Streaming", 0);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification notification = shadowOf(nm).getNotification(NotificationBuilder.NOTIFICATION_ID);
        assertEquals("Second", notification.extras.getString(Notification.EXTRA_TITLE));

        // The watch side of the notification: the jacket as background, a display intent opening
        // NotiActivity with artist, title and play state, and a first action opening MainActivity.
        NotificationCompat.WearableExtender wear = new NotificationCompat.WearableExtender(notification);
        assertNotNull(wear.getBackground());
        Intent display = shadowOf(wear.getDisplayIntent()).getSavedIntent();
        assertEquals(NotiActivity.class.getName(), display.getComponent().getClassName());
        assertEquals("Singer", display.getStringExtra("artist"));
        assertEquals("Second", display.getStringExtra("title"));
        assertEquals(false, display.getBooleanExtra("isPlaying", true));
        Intent open = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void aKidMismatchPostsNothing() {
        // The jacket's K2 does not match the player's K1, so nothing is posted.
        PlayerActivityTest.phoneSendsJacket(phone, "K2");
        PlayerActivityTest.phoneSendsPlayer(phone, true, "First", "Streaming", 0);
        assertNull(shadowOf(nm).getNotification(NotificationBuilder.NOTIFICATION_ID));
    }

    @Test
    public void aRecycledOrMissingBackgroundIsIgnored() {
        // Calls the builder directly. A recycled bitmap and then null are both refused as
        // background, so even with song info for K1 the update posts nothing.
        NotificationBuilder builder = NotificationBuilder.getInstance(phone.service);
        Bitmap recycled = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        recycled.recycle();
        builder.setBackgroundImg("K1", recycled);
        builder.setBackgroundImg("K1", null);
        builder.setSongInfo("K1", "Singer", "Song", true);
        builder.update();
        assertNull(shadowOf(nm).getNotification(NotificationBuilder.NOTIFICATION_ID));
    }

    @Test
    public void playStateModeOnTheWatchHomeLeavesTheNotificationAlone() {
        // With the watch home screen on top, a player update flagged isPlayStateMode, carrying
        // only kid and flag, posts no notification.
        PlayerActivityTest.topActivity("com.google.android.clockwork.home.HomeActivity");
        PlayerActivityTest.phoneSendsJacket(phone, "K1");
        PutDataMapRequest player = PutDataMapRequest.create(Constants.PLAYER_PATH);
        player.getDataMap().putString("kid", "K1");
        player.getDataMap().putBoolean("isPlayStateMode", true);
        phone.data(player);
        assertNull(shadowOf(nm).getNotification(NotificationBuilder.NOTIFICATION_ID));
    }
}
