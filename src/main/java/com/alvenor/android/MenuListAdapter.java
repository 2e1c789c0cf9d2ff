package com.alvenor.android;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Menu adapter. mItems holds drawable resource ids and mTitles holds labels at the matching
 * indexes.
 */
public class MenuListAdapter extends WearableListView.Adapter {
	private final LayoutInflater mInflater;
	private ArrayList<Integer> mItems;
	private ArrayList<String> mTitles;

	// Provide a suitable constructor (depends on the kind of dataset)
	public MenuListAdapter(Context context, ArrayList<Integer> items ,ArrayList<String> titles) {
		mInflater = LayoutInflater.from(context);
		mItems = items;
		mTitles = titles;
	}

	// Provide a reference to the type of views you're using
	private class ItemViewHolder extends WearableListView.ViewHolder {
		private ImageView mIcon;
		private TextView mItemTextView;
		public ItemViewHolder(View itemView) {
			super(itemView);
			mIcon = (ImageView) itemView.findViewById(R.id.icon);
			mItemTextView = (TextView) itemView.findViewById(R.id.menu);

		}
	}

	// Create new views for list items
	// (invoked by the WearableListView's layout manager)
	@Override
	public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent,
														  int viewType) {

		// The layout is inflated without a parent, so its root layout params are not applied.
		return new ItemViewHolder(mInflater.inflate(R.layout.item_menu, null));
	}

	// Replace the contents of a list item
	// Instead of creating new views, the list tries to recycle existing ones
	// (invoked by the WearableListView's layout manager)
	@Override
	public void onBindViewHolder(WearableListView.ViewHolder holder,
								 int position) {
		// retrieve the text view
		ItemViewHolder itemHolder = (ItemViewHolder) holder;
		ImageView imageView = itemHolder.mIcon;
		imageView.setImageResource(mItems.get(position));

		TextView view = itemHolder.mItemTextView;
		view.setText(mTitles.get(position));// replace contents of the view
	}

	// Return the size of your itemsets (invoked by the WearableListView's
	// layout manager)
	@Override
	public int getItemCount() {
		// The count comes from mItems only. mTitles must be at least as long, or binding throws
		// IndexOutOfBoundsException.
		return mItems.size();
	}


}
