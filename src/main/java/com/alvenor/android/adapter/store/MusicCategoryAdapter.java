/*
 * Fills an expandable list of music genre groups where each child row shows up to three genre
 * cells, and opens a category detail screen when a cell is tapped. getChildrenCount turns a
 * group's genre count into a number of three-cell rows, and getChildView maps each row back to
 * entry indices, building cells with getRowView and filling them with setData. A tap goes through
 * gotoDetailPage, which checks the network, records the genre through rememberGenre for logged-in
 * users, and starts CategoryDetailActivity. rememberGenre keeps recent genres in CommonPrefManager
 * as a comma-separated, newest-first string and broadcasts a change action after saving.
 */
package com.alvenor.android.adapter.store;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvenor.android.CategoryDetailActivity;
import com.alvenor.android.R;
import com.alvenor.android.common.pref.CommonPrefManager;
import com.alvenor.android.model.entry.GenreEntry;
import com.alvenor.android.model.entry.MusicCategoryGroupEntry;
import com.alvenor.android.utils.Logger;
import com.alvenor.android.utils.SoriUtils;
import com.alvenor.android.view.NestedExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MusicCategoryAdapter extends BaseExpandableListAdapter {
	/**
	 * Cells per child row: row r covers genre indices r*3 to r*3+2, and getChildrenCount rounds
	 * the entry count up to whole rows.
	 */
	private final int ITEM_COUNT = 3;

	private Context mContext = null;
	private ArrayList<MusicCategoryGroupEntry> mMusicCategoryGroupEntries = null;
	private NestedExpandableListView mListView = null;

	/**
	 * Maps a GenreEntry code to the icon drawable shown in its cell, looked up by setData;
	 * "NOT_CATEGORY" and the empty-string key share the favorite icon.
	 */
	HashMap<String, Integer> categoryImg = new HashMap<String, Integer>() {
		{
			put("NOT_CATEGORY", R.drawable.common_list_favorite_icon); // 관심장르가 없는 경우
			put("", R.drawable.common_list_favorite_icon); // 관심장르가 없는 경우
			put("S001", R.drawable.genre_iconset_android_1_1); // 가요
			put("S039", R.drawable.genre_iconset_android_1_2);
			put("S041", R.drawable.genre_iconset_android_1_3);
			put("S040", R.drawable.genre_iconset_android_1_4);
			put("S045", R.drawable.genre_iconset_android_1_5);
			put("S044", R.drawable.genre_iconset_android_1_6);
			put("S042", R.drawable.genre_iconset_android_1_7);
			put("S043", R.drawable.genre_iconset_android_1_8);
			put("S046", R.drawable.genre_iconset_android_1_9);
			put("S047", R.drawable.genre_iconset_android_1_10);
			put("S034", R.drawable.genre_iconset_android_1_11);
			put("S002", R.drawable.genre_iconset_android_2_1); // 팝
			put("S003", R.drawable.genre_iconset_android_2_2);
			put("S060", R.drawable.genre_iconset_android_2_3);
			put("S059", R.drawable.genre_iconset_android_2_4);
			put("S030", R.drawable.genre_iconset_android_2_5);
			put("S023", R.drawable.genre_iconset_android_2_6);
			put("S065", R.drawable.genre_iconset_android_2_7);
			put("S076", R.drawable.genre_iconset_android_2_8);
			put("S022", R.drawable.genre_iconset_android_2_9);
			put("S085", R.drawable.genre_iconset_android_2_10);
			put("S088", R.drawable.genre_iconset_android_2_11);
			put("S004", R.drawable.genre_iconset_android_3_1); // OST
			put("S078", R.drawable.genre_iconset_android_3_2);
			put("S087", R.drawable.genre_iconset_android_3_3);
			put("S054", R.drawable.genre_iconset_android_3_4);
			put("S053", R.drawable.genre_iconset_android_3_5);
			put("S051", R.drawable.genre_iconset_android_3_6);
			put("S050", R.drawable.genre_iconset_android_3_7);
			put("S052", R.drawable.genre_iconset_android_3_8);
			put("1970", R.drawable.genre_iconset_android_4_1); // 1970
			put("1980", R.drawable.genre_iconset_android_4_2); // 1980
			put("1990", R.drawable.genre_iconset_android_4_3); // 1990
			put("2000", R.drawable.genre_iconset_android_4_4); // 2000
			put("2010", R.drawable.genre_iconset_android_4_5); // 2010
		}
	};

	/**
	 * Keeps the caller's list by reference, and every count and view call reads it directly.
	 */
	public MusicCategoryAdapter(Context aContext,
			NestedExpandableListView aNestedExpandableListView,
			ArrayList<MusicCategoryGroupEntry> aMusicCategoryGroupEntries) {
		mContext = aContext;
		mListView = aNestedExpandableListView;
		mMusicCategoryGroupEntries = aMusicCategoryGroupEntries;
	}

	/**
	 * With no usable network this only shows a short error toast, so nothing is remembered and no
	 * screen opens.
	 */
	private void gotoDetailPage(int groupPosition, GenreEntry entry) {
		if (!SoriUtils.isNetworkUseable(mContext)) {
			Toast.makeText(mContext, R.string.error_network_error,
					Toast.LENGTH_SHORT).show();
		} else {
			if (!(entry.getCode().equals("NOT_CATEGORY"))) {// 장르 관심없음일때는 저장/이동하지 않음.

				rememberGenre(entry.getCode() + "/" + entry.getText()); // 선택된 장르 저장
																		// (로그인한
																		// 회원만 적용)

				Intent intent = new Intent(mContext, CategoryDetailActivity.class);
				// TYPE and GROUP_TITLE come from the cell's group, while CODE and the entry text,
				// sent as both TITLE_NAME and TEXT, come from the tapped cell.
				intent.putExtra("TYPE",
						mMusicCategoryGroupEntries.get(groupPosition)
								.getGenreType());
				intent.putExtra("GROUP_TITLE",
						mMusicCategoryGroupEntries.get(groupPosition).getTitle());
				intent.putExtra("TITLE_NAME", entry.getText());
				intent.putExtra("CODE", entry.getCode());
				intent.putExtra("TEXT", entry.getText());
				mContext.startActivity(intent);
			}
		}
	}

	// 선택된 장르를 최근 관심장르로 저장(로그인한 회원만 적용)
	private void rememberGenre(String genreCode) {
		// The stored string is newest first, so it is read reversed into array with the oldest at
		// index 0, edited, and written back reversed again.
		if (SoriUtils.isLogin(mContext)) {
			CommonPrefManager prefManager = new CommonPrefManager(mContext);

			ArrayList<String> array = new ArrayList<String>();
			// 선택한 장르가 기존 리스트에 있으면 삭제하고 처음에 넣도록 한다.
			// 형식은 S002/장르명,S002/장르명,S002/장르명,S002/장르명
			if (!TextUtils.isEmpty(prefManager.loadSelectedGenre())) {
				String temp[] = prefManager.loadSelectedGenre().split(",");
				array = new ArrayList<String>();
				for (int idx = temp.length - 1; idx >= 0; idx--) {
					array.add(temp[idx]);
				}
			}

			if (array.size() == 0) { // 기존에 저장된 관심장르가 없으면 기본 장르 추가
				// Seeded oldest first, so once written back the string starts with S001/가요 and
				// ends with S041/트로트.
				array.add("S041/트로트");
				array.add("S004/OST"); // OST
				array.add("S002/팝"); // 팝
				array.add("S001/가요"); // 가요
			}

			// Drops an earlier copy of the selected "code/text" entry, so it moves to the newest
			// position instead of appearing twice.
			for (int idx = 0; idx < array.size(); idx++) {
				if (array.get(idx).equals(genreCode)) {
					array.remove(idx);
				}
			}

			// Example: stored "A,B,C,D" reads as [D,C,B,A]; picking E leaves four entries, so D
			// goes and "E,A,B,C" is saved; picking B instead removes B first, leaving three, and
			// saves "B,A,C,D".
			if (array.size() == 4) {
				array.remove(0); // 4개인 경우 가장 오래된 장르를 제거한다.
			}

			array.add(genreCode); // 새로 선택된 장르 코드 삽입.

			// Joins from the last index down, so the newly appended genre is written first, with
			// commas only between entries.
			int last = array.size() - 1;
			String result = "";
			for (int idx = last; idx >= 0; idx--) {
				result += array.get(idx);
				if (idx > 0) {
					result += ",";
				}
			}
			prefManager.saveSelectedGenre(result);

			// Sent after saving, so receivers of this action can reload the recent genres.
			Intent intent = new Intent(
					"com.alvenor.android.ACTION_CHANGE_GENRE");
			mContext.sendBroadcast(intent);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mMusicCategoryGroupEntries.get(groupPosition).getGenreEntries()
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Computes groupPosition*childPosition+childPosition, e.g. group 2, row 3 gives 9;
		// hasStableIds returns false.
		return (groupPosition * childPosition) + childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder = null;

		LinearLayout parentLayout = null;

		View childView = null;

		// Walks the three entry indices this row covers, e.g. row 2 covers 6, 7 and 8; j counts
		// which cell of a reused row comes next.
		for (int index = (childPosition * ITEM_COUNT), j = 0; index < ((childPosition * ITEM_COUNT) + ITEM_COUNT); ++index) {
			// A tagged convertView is treated as an earlier three-cell row, and its cells and
			// holders are taken in order; the tag is reset to an empty string, which is still
			// non-null for the next index.
			if (convertView != null && convertView.getTag() != null) {
				ViewGroup convertGroup = (ViewGroup) convertView;

				childView = convertGroup.getChildAt(j++);
				childHolder = (ChildHolder) childView.getTag();
				convertView.setTag("");
			} else {
				// childView is null only on the first pass, so one LinearLayout with a weight sum
				// of three is created per row and all three new cells are added to it.
				if (childView == null) {
					parentLayout = new LinearLayout(mContext);
					parentLayout.setWeightSum(ITEM_COUNT);
				}

				childHolder = new ChildHolder();
				childView = getRowView(childHolder);
				childView.setTag(childHolder);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.weight = 1;

				RelativeLayout row = (RelativeLayout) childView
						.findViewById(R.id.child_layout);
				LinearLayout.LayoutParams rp = (LinearLayout.LayoutParams) row
						.getLayoutParams();
				// The first two cells of a row get a one-pixel right margin and every cell gets
				// top and bottom margins, leaving thin gaps between cells.
				if (index % 3 == 0 || index % 3 == 1) {
					rp.rightMargin = 1;
				}
				rp.topMargin = 1;
				rp.bottomMargin = 1;
				row.setLayoutParams(rp);

				parentLayout.addView(childView, layoutParams);
			}

			// Indices past the group's last entry make the cell invisible rather than gone, so a
			// short last row keeps three equal columns; e.g. seven entries hide cells 7 and 8 of
			// row 2.
			if (index > mMusicCategoryGroupEntries.get(groupPosition)
					.getGenreEntries().size() - 1) {
				childView.setVisibility(View.INVISIBLE);
			} else {
				childView.setVisibility(View.VISIBLE);

				final GenreEntry genreEntry = mMusicCategoryGroupEntries
						.get(groupPosition).getGenreEntries().get(index);
				// A failure while filling the cell is printed and skipped, and the cell still gets
				// its listeners.
				try {
					setData(childHolder, genreEntry);
				} catch (Exception e) {
					e.printStackTrace();
				}

				final RelativeLayout bg = childHolder.btnBg;
				// Pressing the icon marks the cell background pressed and lifting opens the detail
				// page; returning false lets the touch go on to other handlers.
				childHolder.indicateImg.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent e) {
						if (e.getAction() == MotionEvent.ACTION_DOWN) {
							bg.setPressed(true);
						} else if (e.getAction() == MotionEvent.ACTION_UP) {
							gotoDetailPage(groupPosition, genreEntry);
						}
						return false;
					}
				});

				childHolder.btnBg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						gotoDetailPage(groupPosition, genreEntry);
					}
				});
			}
		}

		// Returns the freshly built row, or the reused convertView when its cells were taken.
		return parentLayout != null ? (LinearLayout) parentLayout
				: convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		int temp = 0;

		// Counts rows only when the group, its entry list and a non-empty list are all present;
		// otherwise, or if the count throws, the group has no rows.
		if (mMusicCategoryGroupEntries.get(groupPosition) != null
				&& (mMusicCategoryGroupEntries.get(groupPosition) == null || mMusicCategoryGroupEntries
						.get(groupPosition).getGenreEntries() != null)
				&& (mMusicCategoryGroupEntries.get(groupPosition) == null || mMusicCategoryGroupEntries
						.get(groupPosition).getGenreEntries() == null || mMusicCategoryGroupEntries
						.get(groupPosition).getGenreEntries().size() != 0)) {
			try {
				// Rounds up to whole rows: 11 entries give 11/3 = 3, plus one for the remainder 2,
				// so 4 rows.
				temp = mMusicCategoryGroupEntries.get(groupPosition)
						.getGenreEntries().size()
						/ ITEM_COUNT;

				if (mMusicCategoryGroupEntries.get(groupPosition)
						.getGenreEntries().size()
						% ITEM_COUNT != 0) {
					temp += 1;
				}
			} catch (Exception e) {
				Logger.error(e);
				temp = 0;
			}
		}

		return temp;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mMusicCategoryGroupEntries.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mMusicCategoryGroupEntries.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder = null;

		// A new header is inflated and tagged with its holder, while a recycled one gives its
		// holder back through getTag.
		if (convertView == null) {
			groupHolder = new GroupHolder();
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(
					R.layout.music_category_adapter_group_layout, null);

			groupHolder.titleText = (TextView) convertView
					.findViewById(R.id.music_category_adapter_group_title);
			groupHolder.indicateImg = (ImageView) convertView
					.findViewById(R.id.music_category_adapter_group_indicator);

			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		final MusicCategoryGroupEntry groupEntry = mMusicCategoryGroupEntries
				.get(groupPosition);
		groupHolder.titleText.setText(groupEntry.getTitle());
		// Selected state follows expansion, letting state-based drawables on the title and
		// indicator show whether the group is open.
		groupHolder.titleText.setSelected(isExpanded);
		groupHolder.indicateImg.setSelected(isExpanded);

		return convertView;
	}

	/**
	 * Inflates one genre cell without a parent and stores its title, icon and background views in
	 * the given holder; getChildView sets the tag and layout params.
	 */
	public View getRowView(ChildHolder childHolder) {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowItem = layoutInflater.inflate(
				R.layout.music_category_adapter_child_layout, null);

		childHolder.titleText = (TextView) rowItem
				.findViewById(R.id.music_category_adapter_child_title);
		childHolder.indicateImg = (ImageView) rowItem
				.findViewById(R.id.music_category_adapter_child_img);
		childHolder.btnBg = (RelativeLayout) rowItem
				.findViewById(R.id.music_category_adapter_child_bg_btn);
		return rowItem;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	public void setData(ChildHolder aChildHolder, GenreEntry aGenreEntry) {
		aChildHolder.titleText.setText(aGenreEntry.getText());
		// A code missing from categoryImg, e.g. a genre the server added later, shows no icon.
		Integer icon = categoryImg.get(aGenreEntry.getCode());
		aChildHolder.indicateImg.setImageResource(icon != null ? icon : 0);
	}

	/**
	 * Views of one genre cell, kept as the cell's tag so a reused row can refill them without
	 * findViewById.
	 */
	static class ChildHolder {
		TextView titleText = null;
		ImageView indicateImg = null;
		RelativeLayout btnBg = null;
	}

	/**
	 * Views of one group header, stored as its tag by getGroupView.
	 */
	static class GroupHolder {
		ImageView indicateImg = null;
		TextView titleText = null;
	}

}
