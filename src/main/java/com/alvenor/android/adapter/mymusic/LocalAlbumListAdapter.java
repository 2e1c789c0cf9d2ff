/*
 * Binds each AlbumEntry in the list handed to ArrayAdapter to a row inflated from the
 * constructor's layout, filling only the album-name text view.
 */
package com.alvenor.android.adapter.mymusic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alvenor.android.R;
import com.alvenor.android.model.entry.AlbumEntry;

import java.util.ArrayList;

/**
 * Rows of the albums found on the device, each showing the album's name.
 */
public class LocalAlbumListAdapter extends ArrayAdapter<AlbumEntry> {
    /**
     * Kept because getView inflates rows itself; the layout must contain tv_local_album_name.
     */
    private final int layoutId;

    public LocalAlbumListAdapter(Context context, int layoutId, ArrayList<AlbumEntry> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled view to reuse.
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_local_album_name)).setText(getItem(position).getName());
        return convertView;
    }
}
