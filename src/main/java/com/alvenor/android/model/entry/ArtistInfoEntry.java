/*
 * Adds the parsed albums to the result. albumsEntry stays null when the error code is not "0" or
 * parsing fails.
 */
package com.alvenor.android.model.entry;

import com.alvenor.android.connection.BaseMessage;

/**
 * An artist's albums response.
 */
public class ArtistInfoEntry extends BaseMessage {
    private AlbumsEntry albumsEntry;

    public AlbumsEntry getAlbumsEntry() {
        return albumsEntry;
    }

    public void setAlbumsEntry(AlbumsEntry albumsEntry) {
        this.albumsEntry = albumsEntry;
    }
}
