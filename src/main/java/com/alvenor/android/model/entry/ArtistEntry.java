/*
 * Holds one artist's AID and name; LocalArtistAdapter shows the name in each row.
 */
package com.alvenor.android.model.entry;

public class ArtistEntry {
    private String aId;
    private String name;

    public String getaId() {
        return aId;
    }

    public void setaId(String aId) {
        this.aId = aId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
