/*
 * Runs ArtistAlbumListFragment against a local MusicApiServer whose base URL is stored in the
 * settings preferences before each test. Volley delivers answers from its own threads, so await()
 * polls a condition while idling the main looper until it holds or ten seconds pass; other test
 * classes reuse it. show() hosts the fragment in a plain Activity and keeps its list. The tests
 * then check paging, the tap into AlbumActivity, the album kind chosen by UI_TYPE, and the error
 * toasts shown with the loading view hidden.
 */
package com.alvenor.android.fragment.artist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvenor.android.AlbumActivity;
import com.alvenor.android.PhoneLink;
import com.alvenor.android.R;
import com.alvenor.android.connection.VolleyInstance;
import com.alvenor.android.converter.ArtistInfoForAlbum;
import com.alvenor.android.utils.SoriUtils;
import com.alvenor.android.utils.UtilPreferences;
import com.alvenor.stub.MusicApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ArtistAlbumListFragmentTest {
    private MusicApiServer server;
    private Activity host;
    private ListView list;
    private ArtistAlbumListFragment fragment;

    /** Idles the main looper until the condition holds, while Volley works on its own threads. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 10000 ms from the first call. Each round fails with "timed out" once the
        // clock has passed it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs whatever Volley has posted to the main thread, then sleeps 10 ms so the worker
            // threads can make progress before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Before
    public void startServer() throws Exception {
        // Clears VolleyInstance's static requestQueue field so that no queue from an earlier test
        // carries over into this one.
        PhoneLink.clearStatic(VolleyInstance.class, "requestQueue");
        server = new MusicApiServer();
        // start() returns the server's base URL, which is stored under KEY_MUSIC_BASE_URL in the
        // settings preferences.
        String baseUrl = server.start();
        new UtilPreferences(RuntimeEnvironment.getApplication(), SoriUtils.PREF_SETTINGS, Context.MODE_PRIVATE)
                .putString(SoriUtils.KEY_MUSIC_BASE_URL, baseUrl);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Passes the artist id, a title and the UI type as fragment arguments. commitNow runs the add
     * at once, so getView() is already set on the next line.
     */
    private void show(String aid, int uiType) {
        Bundle args = new Bundle();
        args.putString("AID", aid);
        args.putString("TITLE_NAME", "Albums");
        args.putInt("UI_TYPE", uiType);
        fragment = new ArtistAlbumListFragment();
        fragment.setArguments(args);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = (ListView) fragment.getView().findViewById(R.id.gv_chart);
    }

    private Callable<Boolean> albumsShown(final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts only album rows: header and footer views, such as a loading footer, are
                // subtracted from the ListView count.
                return list.getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount() == count;
            }
        };
    }

    private Callable<Boolean> toastShown(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Looks only at the latest toast, so an earlier toast with the same text does not
                // count.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    private int loadingVisibility() {
        // The loading view is expected to be the second child of the fragment's root view, so
        // changing the layout order breaks this.
        return ((ViewGroup) fragment.getView()).getChildAt(1).getVisibility();
    }

    private String rowText(int position, int id) {
        // Builds a new row view from the adapter, so the read works even for rows the ListView has
        // not laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void showsOfficialAlbumsPageByPageAndOpensATappedAlbum() throws Exception {
        // UI type 1003 asks for official albums. The first page must hold 20 albums, with "Harbor
        // Lights 25" first.
        show("A100", 1003);
        await(albumsShown(20));
        assertEquals("Harbor Lights 25", rowText(0, R.id.tv_adapter_album_name));
        assertEquals("2017-10-08", rowText(1, R.id.tv_adapter_album_date));

        // Selecting the last loaded row, 19, makes the fragment load the next page, which brings
        // the total to 25.
        list.setSelection(19);
        await(albumsShown(25));
        assertEquals("Harbor Lights 6", rowText(20, R.id.tv_adapter_album_name));

        // Tapping row 1 starts AlbumActivity with TID "T122". The test then builds that screen
        // from the same intent and checks its name and date.
        list.performItemClick(null, 1, 1);
        Intent album = shadowOf(host).getNextStartedActivity();
        AlbumActivity screen = Robolectric.buildActivity(AlbumActivity.class, album).setup().get();
        assertEquals("T122", album.getStringExtra(AlbumActivity.EXTRA_TID));
        assertEquals("Harbor Lights 22", ((TextView) screen.findViewById(R.id.album_name)).getText().toString());
        assertEquals("2017-10-08", ((TextView) screen.findViewById(R.id.album_release_date)).getText().toString());
    }

    @Test
    public void anyOtherUiTypeShowsInvolvedAlbums() throws Exception {
        // 1004 stands for any UI type other than 1003 and must list the involved albums instead,
        // beginning with "Guest Verse".
        show("A100", 1004);
        await(albumsShown(3));
        assertTrue(rowText(0, R.id.tv_adapter_album_name).startsWith("Guest Verse"));
    }

    @Test
    public void anErrorCodeShowsItsToast() throws Exception {
        // The server answers A999 with error code 4001. The toast combines the code and the system
        // message in this exact format, and loading is hidden.
        show("A999", 1003);
        await(toastShown("Error Code : 4001, System Message : No artist A999"));
        assertEquals(View.GONE, loadingVisibility());
    }

    @Test
    public void aResponseWithoutAlbumsShowsTheNetworkErrorAndStopsLoading() throws Exception {
        show("A100", 1003);
        assertEquals(View.VISIBLE, loadingVisibility());
        // AlbumListResponseListener is an inner class, so it is created through the fragment
        // instance. It is fed a result with ErrorCode "0" and no albums, which must still produce
        // the network-error toast.
        fragment.new AlbumListResponseListener().compleateConnection(new ArtistInfoForAlbum()
                .converter("{\"AlvenorApiResponse\":{\"Result\":{\"ErrorCode\":\"0\"}}}"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, loadingVisibility());
    }

    @Test
    public void noServerShowsTheNetworkErrorAndANullPayloadGivesMinusOne() throws Exception {
        // With the server stopped before show(), the request fails and exactly one network-error
        // toast appears.
        server.stop();
        show("A100", 1003);
        await(toastShown(RuntimeEnvironment.getApplication().getString(R.string.error_network_error)));
        assertEquals(View.GONE, loadingVisibility());
        assertEquals(1, ShadowToast.shownToastCount());

        // Converting a null payload gives error code "-1".
        assertEquals("-1", new ArtistInfoForAlbum().converter(null).getResultEntry().getErrorCode());
    }
}
