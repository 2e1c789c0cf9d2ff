package com.alvenor.android.model.entry;

import org.json.JSONObject;

/**
 * Which pictures an item has (its Pictures object) and the response's shared URI.Image object
 * that builds their addresses.
 */
public class PicturesExistCheckEntry {
    private final JSONObject pictures;
    private final JSONObject uriImage;

    public PicturesExistCheckEntry(JSONObject pictures, JSONObject uriImage) {
        this.pictures = pictures;
        this.uriImage = uriImage;
    }
}
