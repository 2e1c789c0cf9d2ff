/*
 * Binds an editable list of song entries to rows of a drag-and-drop list view, colouring each row
 * by the entry's own selected flag and loading its album art through Volley. Selection state lives
 * on the SongEntry objects in the shared songs list, so the selection helpers, getSelectedItems
 * and getView all read and write the same flags. removeItem and setItem change the list in place,
 * and getData hands out that same list to callers. Touches on a row's edit button are passed to
 * the DragNDropListView before normal touch handling goes on.
 */
package com.alvenor.android.adapter.mymusic.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.alvenor.android.DownloadQueActivity;
import com.alvenor.android.R;
import com.alvenor.android.adapter.download.BaseEditableListAdapter;
import com.alvenor.android.connection.VolleyInstance;
import com.alvenor.android.model.entry.ArtistEntry;
import com.alvenor.android.model.entry.SongEntry;
import com.alvenor.android.utils.GenerateUrls;
import com.alvenor.android.view.dndlv.DragNDropListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 노래 목록 편집을 위한 Adapter Class
 */
public class SongListEditAdapter extends BaseEditableListAdapter {
	
	/**
	 * 목록 항목의 View를 보관하는 클래스
	 */
	private class ViewHolder {
		public ImageView adultIcon;
		public NetworkImageView albumImage;
		public TextView titleText;
		public TextView artistText;
		public ViewGroup backgroundLayout;
		public ViewGroup editButtonLayout;
		public ImageView editIcon;
	}
	
	private ArrayList<SongEntry> songs;
	private LayoutInflater inflater;
	
	private HashMap<String, WeakReference<Bitmap>> imageCache;
	
	@SuppressWarnings("unused")
	private DownloadQueActivity.ChangeItemStateListener itemStateListener;
	
	private boolean changeOrderOfList;	// 목록 순서 변경 상태

	private ViewHolder holder = null;
	
	/**
	 * Used only to obtain the LayoutInflater in the constructor.
	 */
	private Context context;
	/**
	 * May be null; the edit-button touch listener checks for this before forwarding events.
	 */
	private DragNDropListView dragListView;
	
	/**
	 * SongListEditAdapter Instance의 생성자
	 * @param context
	 * @param songs
	 * @param listView
	 * @param itemStateListener
	 */
	public SongListEditAdapter(Context context, ArrayList<SongEntry> songs, DragNDropListView listView, DownloadQueActivity.ChangeItemStateListener itemStateListener) {
		
		this.context = context;
		this.songs = songs;
		this.dragListView = listView;
		this.itemStateListener = itemStateListener;
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		imageCache = new HashMap<String, WeakReference<Bitmap>>();
	}

	@Override
	public int getCount() {
		
		// Replaces a null list with an empty one, so the loops that call getCount start from zero
		// instead of throwing. Because songs is reassigned here, getData afterwards returns this
		// new list.
		if (songs == null) {
			songs = new ArrayList<SongEntry>();
		}
		return songs.size();
	}

	@Override
	public Object getItem(int idx) {
		
		return songs.get(idx);
	}

	@Override
	public long getItemId(int idx) {
		// The row position is the id, so an entry's id changes whenever it is moved or a row above
		// it is removed.
		return idx;
	}

	@Override
	public View getView(int idx, View convert, ViewGroup parent) {

		holder = new ViewHolder();

		// Each new row builds its holder once and stores it as the view tag, and a recycled row
		// reads it back from the tag.
		if (convert == null) {
			convert = inflater.inflate(R.layout.item_playsonglist, parent, false);
			holder = new ViewHolder();
			holder.adultIcon = (ImageView)convert.findViewById(R.id.iv_playsonglist_adult);
			holder.albumImage = (NetworkImageView)convert.findViewById(R.id.iv_playsonglist_img);
			holder.titleText = (TextView)convert.findViewById(R.id.tv_playsonglist_title);
			holder.artistText = (TextView)convert.findViewById(R.id.tv_playsonglist_artist);
			holder.editIcon = (ImageView)convert.findViewById(R.id.iv_playsonglist_edit_icon);
			holder.backgroundLayout = (ViewGroup)convert.findViewById(R.id.layout_playsonglist_background);
			holder.editButtonLayout = (ViewGroup)convert.findViewById(R.id.layout_playsonglist_button_edit);
			holder.editButtonLayout.setOnTouchListener(new View.OnTouchListener() {
				
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		            
		        	if (dragListView != null) {
		            	dragListView.onBtnInterceptTouchEvent(event);
		            }
		            // Returning false leaves the event unconsumed, so the view's own touch
		            // handling still runs after the drag list has seen it.
		            return false;
		        }
			});
			
			convert.setTag(holder);
			
		} else {
			holder = (ViewHolder)convert.getTag();
		}
		
		if (holder == null) return convert;
		
		SongEntry item = (SongEntry)getItem(idx);
		
		if (item == null) return convert;
		
		// A recycled row keeps the colours of whatever entry it showed before, so both branches
		// must set every colour.
		if (item.isSelected()) {
			holder.backgroundLayout.setBackgroundColor(0xFFEFF8FF);
			holder.titleText.setTextColor(0xFF487CB8);
			holder.artistText.setTextColor(0xFF89A9D0);
			holder.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// A limit of -1 makes the marquee repeat without end. The text view must also be
			// selected, as on the next lines, or the marquee does not scroll.
			holder.titleText.setMarqueeRepeatLimit(-1);
			holder.titleText.setSelected(true);
		} else {
			holder.backgroundLayout.setBackgroundColor(0xFFFFFFFF);
			holder.titleText.setTextColor(0xFF1D1D1D);
			holder.artistText.setTextColor(0xFFA7A7A7);
			holder.titleText.setMarqueeRepeatLimit(0);
		}
		
		// 성인 콘텐츠 여부에 따라 아이콘 표시
		if (item.isAdult()) {
			holder.adultIcon.setVisibility(View.VISIBLE);
		} else {
			holder.adultIcon.setVisibility(View.GONE);
		}
		
		holder.titleText.setText(item.getName());
		// Only the first artist is shown. This line is outside the try block, so an exception here
		// is not caught.
		holder.artistText.setText(((ArtistEntry)item.getArtistEntrys().get(0)).getName());
		
		try {
			// The default image is set before the URL so the placeholder shows while the image
			// loads.
			holder.albumImage.setDefaultImageResId(R.drawable.img_default_album01);
			String imageUrl = GenerateUrls.getJaketPictureURL(item.getAlbumEntry().gettId(), "120", item.getAlbumEntry().getPicturesExistCheckEntry());
			holder.albumImage.setImageUrl(imageUrl, VolleyInstance.getImageLoader());
			
		} catch (Exception e) {
			// Volley's NetworkImageView shows its default image when given a null URL. For
			// example, an exception while building the URL leaves the placeholder on the row
			// instead of the album art from an earlier entry.
			holder.albumImage.setImageUrl(null, VolleyInstance.getImageLoader());
			e.printStackTrace();
		}
		
		return convert;
	}

	@Override
	public void removeItem(int index) {
		
		// Only the backing list changes here; the row views update only when the list is redrawn.
		songs.remove(index);
	}
	
	@Override
	public void setItem(int index, Object obj) {
		
		songs.set(index, (SongEntry)obj);
	}
	
	@Override
	public void setMoveButtonVisible(boolean isVisibleMoveButton) {
		
	}

	public boolean isSelectedAllItems() {
		
		int selectedCnt = 0;
		for (int i = 0; i < getCount(); i++) {
			
			SongEntry item = (SongEntry)getItem(i);
			
			if (item.isSelected()) {
				selectedCnt++;
			}
		}
		
		// An empty list returns false because of the selectedCnt > 0 check. With three entries all
		// selected, 3 == 3 gives true. With two of three selected, it gives false.
		if (selectedCnt > 0 && selectedCnt == getCount()) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isSelectedItem(int index) {
		
		SongEntry item = (SongEntry)getItem(index);
			
		// An index outside the list makes getItem throw.
		return item.isSelected();
	}
	
	public int getSelectedItemCount() {
		
		int selectedCnt = 0;
		for (int i = 0; i < getCount(); i++) {
			
			SongEntry item = (SongEntry)getItem(i);
			
			if (item.isSelected()) {
				selectedCnt++;
			}
		}
		
		return selectedCnt;
	}
	
	/**
	 * Sets the flag on every entry; the rows show the new colours only after the list is redrawn.
	 */
	public void selectedAllItems() {

		for (int i = 0; i < getCount(); i++) {

			SongEntry item = (SongEntry)getItem(i);
			
			item.setSelected(true);
		}
	}
	
	public void clearSelectAllItems() {

		for (int i = 0; i < getCount(); i++) {
			SongEntry item = (SongEntry)getItem(i);
			
			item.setSelected(false);
		}
	}
	
	public void select(int idx) {
		
		SongEntry item = (SongEntry)getItem(idx);
		item.setSelected(true);
	}

	public void clearSelect(int idx) {
		
		SongEntry item = (SongEntry)getItem(idx);
		item.setSelected(false);
	}
	
	public ArrayList<SongEntry> getData() {
		return songs;
	}
	
	public ArrayList<SongEntry> getSelectedItems() {
		
		// Builds a new list in list order that holds the same SongEntry objects, so changes to
		// those entries also show in the adapter.
		ArrayList<SongEntry> items = new ArrayList<SongEntry>();
		for (int i = 0; i < getCount(); i++) {
			
			if (((SongEntry)getItem(i)).isSelected()) {
				
				items.add((SongEntry)getItem(i));
			}
		}
		
		return items;
	}

	/**
	 * Only stores the flag; no method in this class reads it.
	 */
	public void setchangeOrderOfListState(boolean isChangeOrder) {
		this.changeOrderOfList = isChangeOrder;
	}
}
