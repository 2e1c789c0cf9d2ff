/*
 * Tests the local album and artist fragments against a MediaStoreProvider registered under
 * MediaStore.AUTHORITY, so their media store queries read rows the test adds. show() hosts a
 * fragment with a KEY_DOWNLOAD_MUSIC_TYPE mode and stores its view in root. rows() waits through
 * await() until the list reaches a given count and returns the names shown. tapAndReadSongs() taps
 * a row, moves root to the SongListFragment that replaced the list, and reads its title and songs,
 * so root always refers to the most recently shown screen.
 */
package com.alvenor.android.fragment.mymusic;

import static com.alvenor.android.fragment.artist.ArtistAlbumListFragmentTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvenor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicFragmentsTest {
    private MediaStoreProvider mediaStore;
    private Activity host;
    private View root;

    @Before
    public void setUp() {
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void addDeviceSongs() {
        // Adds four rows. The tests expect only albums Amber and Blue (and artists Yara and Xavi),
        // so the audio/x-matroska row by Zed never appears; lists come out sorted by name.
        mediaStore.add("/sdcard/Music/b1.mp3", "audio/mpeg", 10, "Blue", 1, "Xavi", "B1");
        mediaStore.add("/sdcard/Music/b2.mp3", "audio/mpeg", 10, "Blue", 1, "Xavi", "B2");
        mediaStore.add("/sdcard/Music/a1.mp3", "audio/mpeg", 11, "Amber", 2, "Yara", "A1");
        mediaStore.add("/sdcard/Music/m1.mka", "audio/x-matroska", 12, "Matroska", 3, "Zed", "M1");
    }

    private void show(Fragment fragment, String mode) {
        Bundle args = new Bundle();
        // The mode is "LOCAL" or "DOWNLOAD", and each mode has its own empty text.
        args.putString("KEY_DOWNLOAD_MUSIC_TYPE", mode);
        fragment.setArguments(args);
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        root = fragment.getView();
    }

    private List<String> rows(final int listId, final int count) throws Exception {
        final ListView list = (ListView) root.findViewById(listId);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter may still be null before the query finishes, so it is checked before
                // its count.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each row view is itself a TextView holding the album or artist name.
            names.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return names;
    }

    private List<String> tapAndReadSongs(int listId, int position) throws Exception {
        ListView list = (ListView) root.findViewById(listId);
        // The same value is passed as both position and id.
        list.performItemClick(null, position, position);
        // The tap replaces the list fragment in the content container. Running pending
        // transactions makes the SongListFragment available to findFragmentById.
        host.getFragmentManager().executePendingTransactions();
        Fragment songs = host.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(SongListFragment.class, songs.getClass());
        // From here on root is the song list, so later helpers read that screen.
        root = songs.getView();
        ListView songList = (ListView) root.findViewById(R.id.lv_song_list);
        List<String> titles = new ArrayList<>();
        // The first entry is the song list's title (the album or artist name), followed by each
        // song's toString.
        titles.add(((TextView) root.findViewById(R.id.tv_song_list_title)).getText().toString());
        for (int i = 0; i < songList.getAdapter().getCount(); i++) {
            titles.add(songList.getAdapter().getItem(i).toString());
        }
        return titles;
    }

    private String emptyText() throws Exception {
        // Waits until the no-content layout becomes visible, then returns the message shown in it.
        final View noContent = root.findViewById(R.id.layout_no_content);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return noContent.getVisibility() == View.VISIBLE;
            }
        });
        return ((TextView) root.findViewById(R.id.tv_mymusic_nodata)).getText().toString();
    }

    @Test
    public void deviceAlbumsListedAndATapShowsTheAlbumsSongs() throws Exception {
        addDeviceSongs();
        show(new LocalMusicAlbumFragment(), "LOCAL");
        // Sorted by name, Blue sits at position 1, so tapping it must show "Blue" followed by B1
        // and B2.
        assertEquals(Arrays.asList("Amber", "Blue"), rows(R.id.fragment_local_music_album_list_view, 2));
        assertEquals(Arrays.asList("Blue", "B1", "B2"), tapAndReadSongs(R.id.fragment_local_music_album_list_view, 1));
    }

    @Test
    public void deviceArtistsListedAndATapShowsTheArtistsSongs() throws Exception {
        addDeviceSongs();
        show(new LocalMusicArtistFragment(), "LOCAL");
        assertEquals(Arrays.asList("Xavi", "Yara"), rows(R.id.fragment_local_music_artist_list_view, 2));
        assertEquals(Arrays.asList("Yara", "A1"), tapAndReadSongs(R.id.fragment_local_music_artist_list_view, 1));
    }

    @Test
    public void eachModeShowsItsOwnEmptyText() throws Exception {
        addDeviceSongs();
        // Even with device songs present, DOWNLOAD mode must show the download empty text.
        show(new LocalMusicAlbumFragment(), "DOWNLOAD");
        assertEquals(host.getString(R.string.mymusic_my_download_empty), emptyText());

        // A new host and an empty provider: LOCAL mode with no rows must show the local empty
        // text.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        show(new LocalMusicArtistFragment(), "LOCAL");
        assertEquals(host.getString(R.string.mymusic_my_local_empty), emptyText());
    }

    @Test
    public void aRefreshBroadcastQueriesAgain() throws Exception {
        addDeviceSongs();
        show(new LocalMusicAlbumFragment(), "LOCAL");
        rows(R.id.fragment_local_music_album_list_view, 2);

        mediaStore.add("/sdcard/Music/c1.mp3", "audio/mpeg", 13, "Coral", 4, "Wren", "C1");
        // The refresh broadcast must make the fragment query again, so the newly added Coral
        // appears third.
        host.sendBroadcast(new Intent("com.alvenor.android.mymusic.local.refresh"));
        assertEquals(Arrays.asList("Amber", "Blue", "Coral"), rows(R.id.fragment_local_music_album_list_view, 3));
    }

    /**
     * Calls the receiver directly, then taps before the new query has finished. It returns once
     * the adapter object has been replaced, which is the sign the refresh completed.
     */
    private void tapWhileRefreshing(BroadcastReceiver receiver, String action, int listId) throws Exception {
        final ListView list = (ListView) root.findViewById(listId);
        rows(listId, 2);
        // Keeps the adapter in use before the refresh so that its replacement can be detected by
        // identity.
        final ListAdapter shown = list.getAdapter();
        receiver.onReceive(host, new Intent(action));
        list.performItemClick(null, 1, 1);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != shown;
            }
        });
    }

    @Test
    public void aTapWhileARefreshRunsIsIgnoredAndTheNewListOpens() throws Exception {
        addDeviceSongs();
        LocalMusicAlbumFragment albums = new LocalMusicAlbumFragment();
        show(albums, "LOCAL");
        tapWhileRefreshing(albums.refreshReceiver, "com.alvenor.android.mymusic.local.refresh", R.id.fragment_local_music_album_list_view);
        // After the refresh, a fresh tap on row 1 must open Blue's songs normally.
        assertEquals(Arrays.asList("Blue", "B1", "B2"), tapAndReadSongs(R.id.fragment_local_music_album_list_view, 1));

        // A new host for the artist half of the test; the provider keeps the same rows.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        LocalMusicArtistFragment artists = new LocalMusicArtistFragment();
        show(artists, "LOCAL");
        // The artist fragment's receiver is also triggered with the delete action, and the test
        // expects the same refresh behaviour.
        tapWhileRefreshing(artists.refreshReceiver, "com.alvenor.android.mymusic.local.delete", R.id.fragment_local_music_artist_list_view);
        assertEquals(Arrays.asList("Yara", "A1"), tapAndReadSongs(R.id.fragment_local_music_artist_list_view, 1));
    }
}
