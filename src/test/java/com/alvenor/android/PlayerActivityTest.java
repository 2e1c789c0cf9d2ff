/*
 * Robolectric tests of PlayerActivity, the watch's player screen, driven through PhoneLink. The
 * static helpers send the phone's player state, album jacket and song list as data items, and the
 * notification tests share them. Each test checks the screen, the requests the activity sends back
 * and, while playing, its polling for the current time. Every test starts connected, with
 * PlayerActivity as the top task.
 */
package com.alvenor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvenor.android.define.Constants;
import com.alvenor.android.utils.UtilPreferences;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * The message the activity sends to ask the phone for the current play time.
     */
    private static final String TIME = Constants.REQUEST_PATH + " " + Constants.CURRENT_TIME;

    private PhoneLink phone;

    @Before
    public void connect() {
        phone = new PhoneLink(true);
        topActivity(PlayerActivity.class.getName());
    }

    /** The host's running tasks, which the relay's player branch asks for. */
    static void topActivity(String className) {
        // A single task whose top activity is the named class in this package; it replaces any
        // task list set earlier.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.alvenor.android", className);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /**
     * Always uses kid K1, artist Singer and a 200000 ms duration, so a jacket must use K1 to
     * match.
     */
    static void phoneSendsPlayer(PhoneLink phone, boolean isPlaying, String title, String type, int curTime) {
        PutDataMapRequest player = PutDataMapRequest.create(Constants.PLAYER_PATH);
        player.getDataMap().putBoolean("isPlaying", isPlaying);
        player.getDataMap().putString("kid", "K1");
        player.getDataMap().putString("title", title);
        player.getDataMap().putString("artist", "Singer");
        player.getDataMap().putInt("curTime", curTime);
        player.getDataMap().putInt("duration", 200000);
        player.getDataMap().putString("type", type);
        phone.data(player);
    }

    /**
     * An 8 by 8 PNG as the album jacket, under the given kid.
     */
    static void phoneSendsJacket(PhoneLink phone, String kid) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        PutDataMapRequest image = PutDataMapRequest.create(Constants.IMAGE_PATH);
        image.getDataMap().putString("kid", kid);
        image.getDataMap().putByteArray(Constants.ALBUM_JACKET, png.toByteArray());
        phone.data(image);
    }

    /**
     * Songs are numbered from 0 under the key no, with no kid.
     */
    private void phoneSendsList(int size) {
        ArrayList<DataMap> songs = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            songs.add(PhoneLink.song("no", i, "Song " + i, "Singer", null));
        }
        PutDataMapRequest list = PutDataMapRequest.create(Constants.LIST_PATH);
        list.getDataMap().putDataMapArrayList(Constants.LIST, songs);
        phone.data(list);
    }

    /**
     * setup runs create, start and resume. Idling then sends the requests the activity posted on
     * start.
     */
    private PlayerActivity start() {
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        PhoneLink.idle(0);
        return activity;
    }

    private static String text(PlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsSavedSongAndPlaysWithThePhone() {
        // A title saved in the player preferences shows before the phone answers. Starting sends
        // the list request and then the player request.
        new UtilPreferences(RuntimeEnvironment.getApplication(), "player", Context.MODE_PRIVATE).putString("title", "Saved");
        PlayerActivity activity = start();
        assertEquals("Saved", text(activity, R.id.title));
        assertEquals(Arrays.asList(Constants.REQUEST_PATH + " list", Constants.REQUEST_PATH + " player"), phone.takeSent());

        // Taps in order; each sends MESSAGE_PATH with the command word, in the same order.
        for (int id : new int[]{R.id.btn_prev, R.id.btn_play, R.id.btn_pause, R.id.btn_next}) {
            activity.findViewById(id).performClick();
        }
        String m = Constants.MESSAGE_PATH + " ";
        assertEquals(Arrays.asList(m + "PREV", m + "PLAY", m + "PAUSE", m + "NEXT"), phone.takeSent());

        phoneSendsList(2);
        // 61000 ms reads 01:01 and the 200000 ms duration reads 03:20. The seek bar's maximum is
        // the duration and its progress is the time. Playing shows pause, the Radio type hides
        // previous, and the title is saved to the preferences.
        phoneSendsPlayer(phone, true, "Now", "Radio", 61000);
        assertEquals("Now", text(activity, R.id.title));
        assertEquals("Singer", text(activity, R.id.artist));
        assertEquals("01:01", text(activity, R.id.curTime));
        assertEquals("03:20", text(activity, R.id.endTime));
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
        assertEquals(200000, seekBar.getMax());
        assertEquals(61000, seekBar.getProgress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_pause).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_play).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_prev).getVisibility());
        assertEquals("Now", new UtilPreferences(activity, "player", Context.MODE_PRIVATE).getString("title", ""));
        // Playing makes the activity ask for the time: one request now and one more after a
        // second.
        assertEquals(Collections.singletonList(TIME), phone.takeSent());
        PhoneLink.idle(1000);
        assertEquals(Collections.singletonList(TIME), phone.takeSent());

        // A jacket with the player's kid K1 fills the album image.
        phoneSendsJacket(phone, "K1");
        assertNotNull(((BGView) activity.findViewById(R.id.imgAlbum)).getDrawable());

        // A drag from start to stop puts a data item at SEND_CURRENT_TIME_PATH with the bar's
        // position and sends one more time request.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(30000);
        drag.onStopTrackingTouch(seekBar);
        DataItem put = Wearable.DataApi.put.get(0);
        assertEquals(Constants.SEND_CURRENT_TIME_PATH, put.getUri().getPath());
        assertEquals(30000, DataMapItem.fromDataItem(put).getDataMap().getInt("curTime"));
        assertEquals(Collections.singletonList(TIME), phone.takeSent());

        // A drag without movement still puts the current 30000 and leaves the bar where it was.
        drag.onStartTrackingTouch(seekBar);
        drag.onStopTrackingTouch(seekBar);
        assertEquals(30000, DataMapItem.fromDataItem(Wearable.DataApi.put.get(1)).getDataMap().getInt("curTime"));
        assertEquals(30000, seekBar.getProgress());
        phone.takeSent();

        // A list-changed message from the phone makes the activity ask for the list again.
        phone.message(Constants.RECV_MESSAGE_PATH, Constants.RECV_MESSAGE_LIST_CHANGED);
        assertEquals(Collections.singletonList(Constants.REQUEST_PATH + " list"), phone.takeSent());
    }

    @Test
    public void pollingStopsOnPause() {
        // Starts playing, then pauses. After the pending sends are discarded, three seconds pass
        // with no time request, so pausing stops the polling.
        start();
        phoneSendsPlayer(phone, true, "Now", "Streaming", 0);
        phoneSendsPlayer(phone, false, "Now", "Streaming", 0);
        phone.takeSent();
        PhoneLink.idle(3000);
        assertTrue(phone.takeSent().isEmpty());
    }

    @Test
    public void aChangeTimeReportMovesTheBarAndAFarPlainOneDoesNot() {
        PlayerActivity activity = start();
        phoneSendsPlayer(phone, false, "Now", "Streaming", 10000);
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);

        // While paused at 10000, a plain time report of 11000 moves the bar and one of 50000 is
        // ignored. The same 50000 on the change-time path is taken and reads 00:50.
        phone.message(Constants.RECV_CURRENT_TIME_PATH, "11000");
        assertEquals(11000, seekBar.getProgress());
        phone.message(Constants.RECV_CURRENT_TIME_PATH, "50000");
        assertEquals(11000, seekBar.getProgress());
        phone.message(Constants.RECV_CHANGE_CURRENT_TIME_PATH, "50000");
        assertEquals(50000, seekBar.getProgress());
        assertEquals("00:50", text(activity, R.id.curTime));
    }

    @Test
    public void anEmptyListOrNoPhoneShowsTheEmptyView() {
        // An empty list shows the empty view, hides the player frame and clears the album image,
        // even though a jacket came first.
        PlayerActivity activity = start();
        phoneSendsJacket(phone, "K1");
        phoneSendsList(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.frame_layout).getVisibility());
        assertNull(((BGView) activity.findViewById(R.id.imgAlbum)).getDrawable());

        // One song brings the player frame back.
        phoneSendsList(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_layout).getVisibility());

        // With no connected node, a play tap ends with the empty view shown once the looper runs.
        Wearable.NodeApi.connectedNodeIds.clear();
        activity.findViewById(R.id.btn_play).performClick();
        PhoneLink.idle(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }
}
