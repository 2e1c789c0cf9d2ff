/*
 * One album parsed from an API response: TID, name, release date and the pictures data used to
 * build its image addresses. ArtistInfoForAlbum fills it; the adapters read the name and release
 * date, and AlbumManager passes them on to the album screen.
 */
package com.alvenor.android.model.entry;

public class AlbumEntry {
    private String tId;
    private String name;
    private String releaseDate;
    private PicturesExistCheckEntry picturesExistCheckEntry;

    public String gettId() {
        return tId;
    }

    public void settId(String tId) {
        this.tId = tId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public PicturesExistCheckEntry getPicturesExistCheckEntry() {
        return picturesExistCheckEntry;
    }

    public void setPicturesExistCheckEntry(PicturesExistCheckEntry picturesExistCheckEntry) {
        this.picturesExistCheckEntry = picturesExistCheckEntry;
    }
}
