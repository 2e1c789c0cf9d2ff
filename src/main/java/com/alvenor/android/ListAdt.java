/*
 * Adapts a list of Song objects to a WearableListView by filling each row's title and artist text
 * from the song at that position. Row views are inflated from item_list and wrapped in
 * ItemViewHolder. When bound, rows centre their text on round screens and show the playing row's
 * title in red, with every other title in white. changeList swaps in a new list, optionally with a
 * new playing index, and asks the list to redraw.
 */
package com.alvenor.android;

import android.content.Context;
import android.graphics.Color;
import android.support.wearable.view.WearableListView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvenor.android.data.Song;

import java.util.ArrayList;

public class ListAdt extends WearableListView.Adapter  {
	private final LayoutInflater mInflater;

	private ArrayList<Song> songs = new ArrayList<Song>();
	private TextView titleView = null;
	private TextView artistView = null;
	/**
	 * -1 means no song is marked as playing; any other value is compared against row positions
	 * when binding.
	 */
	private int mPlayingIndex = -1;
	private boolean isRound = false;

	public ListAdt(Context context, ArrayList<Song> songs,  int mPlayingIndex, boolean isRound) {
		mInflater = LayoutInflater.from(context);
		this.songs = songs;
		this.mPlayingIndex = mPlayingIndex;
		this.isRound = isRound;
	}

	/**
	 * Leaves mPlayingIndex at -1, so no row is highlighted until changeList(int, ...) sets one.
	 */
	public ListAdt(Context context, ArrayList<Song> songs, boolean isRound) {
		mInflater = LayoutInflater.from(context);
		this.songs = songs;
		this.isRound = isRound;
	}


	@Override
	public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ItemViewHolder(mInflater.inflate(R.layout.item_list, null));
	}

	@Override
	public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
		ItemViewHolder itemHolder = (ItemViewHolder) holder;

		titleView = itemHolder.mTxvTitle;
		titleView.setText(songs.get(position).getTitle());

		artistView = itemHolder.mTxvArtist;
		artistView.setText(songs.get(position).getArtist());
		artistView.setTextColor(Color.WHITE);

		if(isRound) {
			titleView.setPadding(0,0,0,0);
			titleView.setGravity(Gravity.CENTER);
			artistView.setPadding(0,0,0,0);
			artistView.setGravity(Gravity.CENTER);
		}

		// The title colour is set on every bind, not only on the highlighted row, because recycled
		// holders keep the colour of the row they showed before. For example, with index 2, row 2
		// turns red, and a holder reused for row 5 goes back to white.
		if (mPlayingIndex != -1) {
			if (position == mPlayingIndex) {
				titleView.setTextColor(Color.RED);
			} else {
				titleView.setTextColor(Color.WHITE);
			}
		} else {
			titleView.setTextColor(Color.WHITE);
		}
	}

	@Override
	public int getItemCount() {
		return songs.size();
	}

	public Song getItem(int position) {
		return songs == null ? null : songs.get(position);
	}

	public void changeList(ArrayList<Song> songs) {
		this.songs = songs;
		this.notifyDataSetChanged();
	}

	public void changeList(int playingIndex, ArrayList<Song> songs) {
		// The index is stored before the list is swapped so that the single redraw sees both new
		// values together.
		mPlayingIndex = playingIndex;
		this.songs = songs;
		this.notifyDataSetChanged();
	}


	private class ItemViewHolder extends WearableListView.ViewHolder {
		private TextView mTxvTitle;
		private TextView mTxvArtist;

		public ItemViewHolder(View itemView) {
			super(itemView);

			mTxvTitle = (TextView) itemView.findViewById(R.id.title);
			mTxvArtist = (TextView) itemView.findViewById(R.id.artist);
		}
	}
}
