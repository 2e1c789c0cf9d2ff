/*
 * Carries one song's metadata as an Android Parcelable. Each public constructor sets a different
 * identifier, either no or index with kid, and the unset one keeps its default of -1 or an empty
 * string. writeToParcel and the private Parcel constructor must write and read the six fields in
 * the same order.
 */
package com.alvenor.android.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Song implements Parcelable {

    private int no = -1;
    private int index = -1;
    private String title = "";
    private String artist = "";
    private String kid = "";
    private String type = "";

    /**
     * Leaves index at -1 and kid empty.
     */
    public Song(
            final int no
            ,final String title
            ,final String artist
            ,final String type
                ) {

        this.no = no;
        this.title = title;
        this.artist = artist;
        this.type = type;
    }

    /**
     * Leaves no at -1.
     */
    public Song(
              final int index
            , final String title
            , final String artist
            , final String kid
            , final String type
    ) {

        this.index = index;
        this.title = title;
        this.artist = artist;
        this.kid = kid;
        this.type = type;

    }

    public int getIndex() {
        return index;
    }

    public int getNo() {
        return no;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getKid() {
        return kid;
    }

    public String getType() {
        return type;
    }

    /**
     * Zero because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(no);
        dest.writeInt(index);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(kid);
        dest.writeString(type);
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds a Song from a Parcel.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel source) {
            return new Song(source);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    /**
     * Reordering these reads or the writes in writeToParcel would put values in the wrong fields;
     * a string written as null reads back as null.
     */
    private Song(Parcel source) {
        no = source.readInt();
        index = source.readInt();
        title = source.readString();
        artist = source.readString();
        kid = source.readString();
        type = source.readString();
    }
}
