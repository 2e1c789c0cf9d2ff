/*
 * A ContentProvider backed by an in-memory table. onCreate makes the audio table, add() inserts
 * one music row, query() passes the caller's projection, selection, arguments and sort order to
 * SQLite whatever the Uri, and the write methods change nothing.
 */
package com.alvenor.android.fragment.mymusic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The host's media store for tests: the test's audio rows in an in-memory SQLite table, queried
 * with the caller's selection.
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // create(null) opens an in-memory database, so its rows exist only as long as this
        // provider instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table audio (_id integer primary key, _data text, is_music integer, mime_type text,"
                + " album_id integer, album text, artist_id integer, artist text, title text)");
        return true;
    }

    public void add(String data, String mimeType, int albumId, String album, int artistId, String artist, String title) {
        ContentValues row = new ContentValues();
        row.put("_data", data);
        // Every added row gets is_music = 1, so a selection on that column matches it.
        row.put("is_music", 1);
        row.put("mime_type", mimeType);
        row.put("album_id", albumId);
        row.put("album", album);
        row.put("artist_id", artistId);
        row.put("artist", artist);
        row.put("title", title);
        db.insert("audio", null, row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The Uri is ignored: every query reads the audio table, with no grouping or having
        // clause.
        return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Only query and add are used by the tests here; getType and insert answer null, and
        // delete and update answer 0.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
