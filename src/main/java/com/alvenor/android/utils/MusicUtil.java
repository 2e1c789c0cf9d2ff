package com.alvenor.android.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.alvenor.android.model.entry.AlbumEntry;
import com.alvenor.android.model.entry.ArtistEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reads the device's music from the media store.
 */
public class MusicUtil {
    /** Search mode 1: the albums or artists in order of their names. */
    public static final int SEARCH_MODE_BY_NAME = 1;

    private final Context context;

    public MusicUtil(Context context) {
        this.context = context;
    }

    /**
     * One AlbumEntry (album id, album name) per album among the music the selection finds.
     */
    public ArrayList<AlbumEntry> getAlbums(String selection, int searchMode) {
        ArrayList<AlbumEntry> albums = new ArrayList<>();
        for (String[] row : distinct(MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM, selection, searchMode)) {
            AlbumEntry album = new AlbumEntry();
            album.settId(row[0]);
            album.setName(row[1]);
            albums.add(album);
        }
        return albums;
    }

    /**
     * One ArtistEntry (artist id, artist name) per artist among the music the selection finds.
     */
    public ArrayList<ArtistEntry> getArtists(String selection, int searchMode) {
        ArrayList<ArtistEntry> artists = new ArrayList<>();
        for (String[] row : distinct(MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ARTIST, selection, searchMode)) {
            ArtistEntry artist = new ArtistEntry();
            artist.setaId(row[0]);
            artist.setName(row[1]);
            artists.add(artist);
        }
        return artists;
    }

    /**
     * The titles of the songs the selection finds, with its arguments, in title order.
     */
    public ArrayList<String> getSongTitles(String selection, String[] selectionArgs) {
        ArrayList<String> titles = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE}, selection, selectionArgs, MediaStore.Audio.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(0));
            }
            cursor.close();
        }
        return titles;
    }

    private ArrayList<String[]> distinct(String idColumn, String nameColumn, String selection, int searchMode) {
        LinkedHashMap<String, String[]> rows = new LinkedHashMap<>();
        String order = searchMode == SEARCH_MODE_BY_NAME ? nameColumn : null;
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{idColumn, nameColumn}, selection, null, order);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                if (!rows.containsKey(id)) {
                    rows.put(id, new String[]{id, cursor.getString(1)});
                }
            }
            cursor.close();
        }
        return new ArrayList<>(rows.values());
    }
}
