/*
 * Draws one row per AlbumEntry with its name and release date. It reads the list by reference, so
 * count and items always reflect the list's current contents. One click listener, given at
 * construction, is shared by the press view of every row. A fade-in plays each time a row is bound
 * while animation is on.
 */
package com.alvenor.android.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvenor.android.R;
import com.alvenor.android.model.entry.AlbumEntry;

import java.util.ArrayList;

/**
 * Album rows over the list it is given; the caller adds to that list and calls
 * notifyDataSetChanged.
 */
public class AlbumListGridAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final ArrayList<AlbumEntry> albums;
    private final View.OnClickListener clickListener;
    /**
     * Starts true, so rows fade in until setAnimation(false) is called.
     */
    private boolean animation = true;

    public AlbumListGridAdapter(Context context, ArrayList<AlbumEntry> albums, View.OnClickListener clickListener) {
        this.inflater = LayoutInflater.from(context);
        this.albums = albums;
        this.clickListener = clickListener;
    }

    /**
     * Turns the rows' appear animation on or off.
     */
    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public AlbumEntry getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items are inserted before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_album_list, parent, false);
            // The listener is attached only when a row is first inflated; recycled rows keep it,
            // so it is set once per view rather than once per bind.
            convertView.findViewById(R.id.iv_adapter_album_press).setOnClickListener(clickListener);
        }
        AlbumEntry album = albums.get(position);
        ((TextView) convertView.findViewById(R.id.tv_adapter_album_name)).setText(album.getName());
        ((TextView) convertView.findViewById(R.id.tv_adapter_album_date)).setText(album.getReleaseDate());
        if (animation) {
            convertView.startAnimation(AnimationUtils.loadAnimation(parent.getContext(), android.R.anim.fade_in));
        }
        return convertView;
    }
}
