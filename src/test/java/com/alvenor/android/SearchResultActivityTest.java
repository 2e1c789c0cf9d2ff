/*
 * Checks SearchResultActivity's exchange with the phone. Opening it with a "keyword" extra sends a
 * search request, and results arriving as a data item fill the list. Tapping a row sends that
 * row's kid, and a play-done message from the phone opens the player. An empty result shows the
 * empty-search text, a later error message replaces that text with its own, and a null keyword
 * sends nothing.
 */
package com.alvenor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {
    private PhoneLink phone;

    @Before
    public void connect() {
        // A connected phone is created for each test, and each test builds its own activity
        // through search() with its own keyword.
        phone = new PhoneLink(true);
    }

    private SearchResultActivity search(String keyword) {
        // The keyword goes in the "keyword" extra. search(null) stores a null value there, which
        // noKeywordSendsNothing relies on.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("keyword", keyword);
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // Lets the search request go out before the test reads phone.takeSent().
        PhoneLink.idle(500);
        return activity;
    }

    private void phoneSendsResults(DataMap... songs) {
        // Sends results under SEARCH_RESULT on the search path. Calling it with no songs sends an
        // empty result.
        PutDataMapRequest results = PutDataMapRequest.create(Constants.SEARCH_PATH);
        results.getDataMap().putDataMapArrayList(Constants.SEARCH_RESULT, new ArrayList<>(Arrays.asList(songs)));
        phone.data(results);
    }

    @Test
    public void showsResultsPlaysATappedKidAndOpensThePlayer() {
        SearchResultActivity activity = search("love");
        assertEquals(Collections.singletonList(Constants.REQUEST_SEARCH_PATH + " love"), phone.takeSent());

        // The last song argument is the kid. Tapping row 1 must send "K200", not the row's "index"
        // value 1.
        phoneSendsResults(PhoneLink.song("index", 0, "Love Song", "A", "K100"), PhoneLink.song("index", 1, "Lovely", "B", "K200"));
        // idle(0) lays out the new rows so that view holder 1 exists.
        PhoneLink.idle(0);
        View row = activity.mListView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Lovely", ((TextView) row.findViewById(R.id.title)).getText().toString());

        row.performClick();
        assertEquals(Collections.singletonList(Constants.RECV_PLAY_PATH_FROM_SEARCH + " K200"), phone.takeSent());

        // The player opens only after the phone answers play-done on the search-play path.
        phone.message(Constants.RECV_SEARCH_PLAY_PATH, Constants.RECV_MESSAGE_PLAY_DONE);
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anErrorOrNoResultShowsItsMessage() {
        SearchResultActivity activity = search("zzz");
        phoneSendsResults();
        assertEquals(View.VISIBLE, activity.mTxvEmpty.getVisibility());
        assertEquals(activity.getString(R.string.empty_search_result), activity.mTxvEmpty.getText().toString());

        // The error text from the phone is shown word for word in place of the empty-search text.
        phone.message(Constants.RECV_SEARCH_ERROR_PATH, "Search failed");
        assertEquals("Search failed", activity.mTxvEmpty.getText().toString());
    }

    @Test
    public void noKeywordSendsNothing() {
        search(null);
        assertTrue(phone.takeSent().isEmpty());
    }
}
