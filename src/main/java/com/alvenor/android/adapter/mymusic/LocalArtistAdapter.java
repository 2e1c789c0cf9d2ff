/*
 * Binds each ArtistEntry in the list handed to ArrayAdapter to a row inflated from the given
 * layout, setting only the artist-name text view.
 */
package com.alvenor.android.adapter.mymusic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alvenor.android.R;
import com.alvenor.android.model.entry.ArtistEntry;

import java.util.ArrayList;

/**
 * Rows of the artists found on the device, each showing the artist's name.
 */
public class LocalArtistAdapter extends ArrayAdapter<ArtistEntry> {
    /**
     * Stored because getView inflates rows itself; the layout must contain tv_local_artist_name.
     */
    private final int layoutId;

    public LocalArtistAdapter(Context context, int layoutId, ArrayList<ArtistEntry> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view to reuse.
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_local_artist_name)).setText(getItem(position).getName());
        return convertView;
    }
}
