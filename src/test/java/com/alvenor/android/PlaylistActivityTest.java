/*
 * Drives PlaylistActivity under Robolectric against a connected PhoneLink and checks two things:
 * the messages the watch sends, and how the list reacts to data items and messages from the phone.
 * Each test starts from start(), which builds the activity and idles so that the activity's
 * opening list request is recorded. phone.takeSent() returns what was sent and clears it, so a
 * test that should not count that opening request calls it first. Rows are read through the
 * RecyclerView view holders, and the playing row is recognised by its red title while the other
 * rows stay white.
 */
package com.alvenor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.alvenor.android.define.Constants;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlaylistActivityTest {
    /**
     * Exact text of the list request: the request path and the list key joined by a space. Every
     * sent message checked in this file has the same "path payload" shape.
     */
    private static final String LIST = Constants.REQUEST_PATH + " " + Constants.LIST;

    private PhoneLink phone;
    private PlaylistActivity activity;

    @Before
    public void start() {
        // true gives a connected phone; WatchScreensTest passes false for the case with no phone.
        // The link is created before the activity, as in every test here.
        phone = new PhoneLink(true);
        activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        // Gives the activity time to send its start-up request. The first test expects exactly
        // that one request to be waiting.
        PhoneLink.idle(500);
    }

    /**
     * Publishes on the list path what the phone would send: the given songs under the list key
     * plus the index of the playing song under "playingIdx". Passing no songs publishes an empty
     * list.
     */
    private void phoneSendsList(int playingIdx, DataMap... songs) {
        PutDataMapRequest list = PutDataMapRequest.create(Constants.LIST_PATH);
        list.getDataMap().putDataMapArrayList(Constants.LIST, new ArrayList<>(Arrays.asList(songs)));
        list.getDataMap().putInt("playingIdx", playingIdx);
        phone.data(list);
    }

    private TextView title(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // only works for rows the RecyclerView has bound.
        return (TextView) activity.mListView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title);
    }

    @Test
    public void showsTheListAndPlaysATappedSong() {
        // Before any data arrives, the start-up list request is the only message sent.
        assertEquals(Collections.singletonList(LIST), phone.takeSent());

        // playingIdx 1 marks "Second" as playing, so its title must turn red while "First" stays
        // white.
        phoneSendsList(1, PhoneLink.song("no", 7, "First", "A", null), PhoneLink.song("no", 8, "Second", "B", null));
        assertEquals(2, activity.mListView.getAdapter().getItemCount());
        assertEquals("Second", title(1).getText().toString());
        assertEquals(Color.RED, title(1).getCurrentTextColor());
        assertEquals(Color.WHITE, title(0).getCurrentTextColor());

        // Tapping row 0 sends the value the song holds under "no" (7), not the row position 0.
        activity.mListView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Collections.singletonList(Constants.RECV_PLAY_PATH_FROM_LIST + " 7"), phone.takeSent());

        // The phone answers with the new index: it is highlighted and, after the tap, the player opens.
        phone.message(Constants.RECV_CURRENT_INDEX_PATH, "0");
        assertEquals(Color.RED, title(0).getCurrentTextColor());
        assertEquals(Color.WHITE, title(1).getCurrentTextColor());
        // The player opens here because a tap came before the index message;
        // anIndexChangeWithoutATapOpensNothing checks the case without a tap.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());

        // A list-changed notice on the message path makes the activity send the list request
        // again.
        phone.message(Constants.RECV_MESSAGE_PATH, Constants.RECV_MESSAGE_LIST_CHANGED);
        assertEquals(Collections.singletonList(LIST), phone.takeSent());
    }

    @Test
    public void anIndexChangeWithoutATapOpensNothing() {
        // The same two songs with "First" playing. Here the index change arrives with no tap
        // before it.
        phoneSendsList(0, PhoneLink.song("no", 7, "First", "A", null), PhoneLink.song("no", 8, "Second", "B", null));
        phone.message(Constants.RECV_CURRENT_INDEX_PATH, "1");
        assertEquals(Color.RED, title(1).getCurrentTextColor());
        // The highlight moves to row 1, but no activity is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEmptyListShowsTheEmptyText() {
        // An empty list hides the RecyclerView and shows the empty text with R.string.empty_list.
        phoneSendsList(0);
        assertEquals(View.GONE, activity.mListView.getVisibility());
        assertEquals(View.VISIBLE, activity.mTxvEmpty.getVisibility());
        assertEquals(activity.getString(R.string.empty_list), activity.mTxvEmpty.getText().toString());
    }

    @Test
    public void otherTextOnTheMessagePathAndUntypedBroadcastsAreIgnored() {
        // Clears the start-up request so that only replies to the following messages are counted.
        phone.takeSent();
        phone.message(Constants.RECV_MESSAGE_PATH, "something else");
        assertTrue(phone.takeSent().isEmpty());

        // This broadcast uses the activity's list receiver action and carries only a command
        // extra; the test name calls it untyped. It must not be drawn as an empty list, so the
        // empty text has to stay GONE.
        Intent untyped = new Intent(Constants.LIST_DATA_RECEIVER);
        untyped.putExtra("command", Constants.LIST);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(untyped);
        // idle(0) runs the queued local broadcast before the visibility check.
        PhoneLink.idle(0);
        assertEquals(View.GONE, activity.mTxvEmpty.getVisibility());
    }

    @Test
    public void mobileNetworkLimitAsksAndOkAllowsDataAndRetriesThePlay() {
        phoneSendsList(0, PhoneLink.song("no", 7, "First", "A", null));
        // Clears the start-up request so the check at the end sees only the two messages sent
        // after confirmation.
        phone.takeSent();

        // The mobile-network limit code makes the activity open AllowMobileDataActivity for a
        // result with request code 1.
        phone.message(Constants.RECV_LIMIT_PATH, Integer.toString(Constants.LIMIT_CODE_MOBILE_NETWORK));
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AllowMobileDataActivity.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals(1, ask.requestCode);

        // OK on the confirmation screen answers RESULT_OK.
        Activity confirm = Robolectric.buildActivity(AllowMobileDataActivity.class, ask.intent).setup().get();
        confirm.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

        // On RESULT_OK the activity sends two messages in this order: the allow-mobile-data
        // message, then a play of song 7 from the list.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(Constants.MESSAGE_PATH + " " + Constants.SEND_MESSAGE_ALLOW_MOBILE_DATA,
                Constants.RECV_PLAY_PATH_FROM_LIST + " 7"), phone.takeSent());
    }

    @Test
    public void enteringAmbientClosesTheList() {
        // Entering ambient finishes the list screen. NotiActivity, in WatchScreensTest, stays open
        // instead.
        activity.onEnterAmbient(null);
        assertTrue(activity.isFinishing());
    }
}
