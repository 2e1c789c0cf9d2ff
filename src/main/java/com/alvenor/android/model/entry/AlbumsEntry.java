/*
 * Filled by ArtistInfoForAlbum from TotalCnt and the Album array, so totalCount may be larger than
 * albumEntrys.size().
 */
package com.alvenor.android.model.entry;

import java.util.ArrayList;

/**
 * One page of albums and the count of all of them.
 */
public class AlbumsEntry {
    private int totalCount;
    /**
     * Starts empty, so reading it before setAlbumEntrys gives an empty list rather than null.
     */
    private ArrayList<AlbumEntry> albumEntrys = new ArrayList<>();

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public ArrayList<AlbumEntry> getAlbumEntrys() {
        return albumEntrys;
    }

    public void setAlbumEntrys(ArrayList<AlbumEntry> albumEntrys) {
        this.albumEntrys = albumEntrys;
    }
}
