/*
 * Shows an artist's albums in a grid that loads page by page from a JSON endpoint. onCreateView
 * reads the artist id and album kind from the arguments, builds the list with a footer spinner,
 * and requests page 1 under a full-screen progress dialog. onScroll asks for the next page as the
 * user nears the end. The inner response listener appends the results, records the total count and
 * hides both indicators. The page counter and the visibility of the two indicators are shared
 * state: a new page is requested only while both indicators are hidden.
 */
package com.alvenor.android.fragment.artist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alvenor.android.R;
import com.alvenor.android.adapter.store.AlbumListGridAdapter;
import com.alvenor.android.common.AlbumManager;
import com.alvenor.android.connection.BaseMessage;
import com.alvenor.android.connection.ConnectionListener;
import com.alvenor.android.connection.RequestApiBO;
import com.alvenor.android.converter.ArtistInfoForAlbum;
import com.alvenor.android.fragment.MusicFragment;
import com.alvenor.android.model.entry.AlbumEntry;
import com.alvenor.android.model.entry.ArtistInfoEntry;
import com.alvenor.android.model.entry.ResultEntry;
import com.alvenor.android.utils.Logger;
import com.alvenor.android.utils.SoriProgressDialog;
import com.alvenor.android.utils.SoriUtils;
import com.alvenor.android.view.SoriToast;
import com.alvenor.android.view.scrollhide.ScrollTabAlbumListView;
import com.alvenor.android.view.scrollhide.ScrollTabBaseListView;

import java.util.ArrayList;

public class ArtistAlbumListFragment extends MusicFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	
    /**
     * One-based page number, advanced by onScroll and read by the response listener to decide
     * whether to clear the list before adding.
     */
    private int page = 1;
	private int pageSize = 20;
	/**
	 * Total from the last successful response; while it is 0 the computed maxPage is 0, so
	 * onScroll requests no further pages.
	 */
	private int totalCount = 0;

	private View rootView;
	private ArrayList<AlbumEntry> albumList = null;
	private AlbumListGridAdapter albumAdapter = null;
	private ScrollTabAlbumListView albumListView = null;
	private ProgressBar footerProgress = null;
	private SoriProgressDialog progressDialog = null;
	
	private String artistId;
	private String albumType;
    private String titleName;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
		artistId = bundle.getString("AID");
		titleName = bundle.getString("TITLE_NAME");
		// UI_TYPE 1003 selects official albums; any other value, including a missing key (getInt
		// then returns 0), selects involved albums.
		albumType = bundle.getInt("UI_TYPE") == 1003
		          ? "officialalbums" : "involvedalbums";
		
		rootView = inflater.inflate(R.layout.fragment_artist_album_list, null);
		progressDialog = new SoriProgressDialog(getActivity());
		// The dialog wraps the inflated layout, and the wrapper replaces rootView, so later
		// findViewById calls search the wrapper.
		rootView = progressDialog.createView((ViewGroup) rootView);
		initList();
		
		return rootView;
	}
	
	private void initList() {
		albumListView = (ScrollTabAlbumListView) rootView.findViewById(R.id.gv_chart);

		albumListView.setOnScrollListener(this);
		albumListView.setOnItemClickListener(this);
		albumListView.setScrollingCacheEnabled(false);
		// The footer is not selectable, so taps on the spinner row do not reach onItemClick.
		albumListView.addFooterView(createFooterView(), null, false);
		albumList = new ArrayList<AlbumEntry>();
		albumAdapter = new AlbumListGridAdapter(getActivity(), albumList, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(v.getId()) {
					case R.id.iv_adapter_album_press:
						break;
				}
			}
		});
		
		albumListView.setClickBtnEnable(false);
		albumListView.setOnHeaderAddListener(new ScrollTabBaseListView.OnHeaderAddListener() {
			
			@Override
			public void onHeaderAdd(View header) {
				// Any header the list adds is removed at once and its placeholder hidden, so list
				// positions match albumList indexes.
				albumListView.removeHeaderView(header);
				albumListView.setFakeView(false, View.GONE);
			}
		});
		
		// Loading starts during view creation; the adapter is only attached once the first page
		// arrives.
		loadAlbumPage(page);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
         // Position indexes albumList directly, which holds because no header stays in the list
         // and the footer cannot be clicked.
         AlbumManager.moveAlbumActivity(getActivity(), albumList.get(position).gettId(),
                 albumList.get(position).getName(), albumList.get(position).getReleaseDate(),
                 albumList.get(position).getPicturesExistCheckEntry());
	}

	private void loadAlbumPage(int page) {
		final String APIPAGE = String.format("/artist/%s/%s/json?ordertype=date&device=android&version=3.7",
		        artistId, albumType);
		
		// The first page shows the full-screen dialog; later pages show only the footer spinner.
		if (page == 1) {
			if (progressDialog != null && albumListView != null) {
				progressDialog.viewDialog();
			}
		} else if (page > 1) {
			if (footerProgress != null) {
				footerProgress.setVisibility(View.VISIBLE);
			}
		}
		
		String url = SoriUtils.getMusicBaseUrl(getActivity());
		url += APIPAGE;
		// With page 2 the query ends "...&version=3.7&page=2&size=20".
		url += "&page=" + page;
		url += "&size=" + pageSize;

		RequestApiBO.requestApiCall(getActivity(), url, new AlbumListResponseListener(), new ArtistInfoForAlbum());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Ceiling division: totalCount 45 with pageSize 20 leaves remainder 5, so maxPage is 2 + 1
		// = 3; totalCount 40 gives exactly 2.
		int maxPage = (totalCount % pageSize > 0) ? (totalCount / pageSize) + 1 : (totalCount / pageSize);
		
		// Load the next page when close to the end and no request is in progress
		if (firstVisibleItem + visibleItemCount >= totalItemCount - 9) {
			// An empty list always satisfies the distance test above, so it must not trigger a
			// load.
			if (totalItemCount == 0)
				return;
			// Both indicators hidden means no request is in flight, which prevents duplicate
			// requests while scrolling.
			if (footerProgress.getVisibility() == View.GONE
					&& progressDialog.getProgressBar().getVisibility() == View.GONE) {
				if (page < maxPage) {
					// Incremented before the request, so the listener sees the page number that
					// was asked for.
					page++;
					albumAdapter.setAnimation(false);
					loadAlbumPage(page);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	private View createFooterView() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = inflater.inflate(R.layout.common_scroll_footer_layout, null);
		
		footerProgress = (ProgressBar)footerView.findViewById(R.id.common_scroll_footer_progress);
		footerProgress.setVisibility(View.GONE);
		
		return footerView;
	}
	
	private void showNetworkError() {
		try {
			// Any exception raised while showing the toast is logged rather than passed to the
			// caller.
			SoriToast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	class AlbumListResponseListener implements ConnectionListener.BaseMessageListener {
		public AlbumListResponseListener(){}
		
		@Override
		public void compleateConnection(BaseMessage baseMessage) {
			try {
				// A response of another type throws ClassCastException, which the catch below
				// reports as a network error.
				ArtistInfoEntry response = (ArtistInfoEntry) baseMessage;
                if (response != null && response.getResultEntry() != null) {
                    ResultEntry resultEntry = response.getResultEntry();
                    String code = resultEntry.getErrorCode();

                    // "-1" is shown as a network error, and any other code except "0" is shown
                    // with its system message; the finally block still runs after these returns.
                    if (code.equals("-1")) {
                        SoriToast.makeText(getActivity(), R.string.error_network_error,
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else if (!code.equals("0")) {
                        SoriToast.makeText(getActivity(), String.format("Error Code : %s, System Message : %s", code, resultEntry.getSystemMsg()), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    totalCount = response.getAlbumsEntry().getTotalCount();

                    // The first page clears old entries and attaches the adapter; later pages only
                    // append.
                    if (albumList != null && page == 1) {
                        albumList.clear();
                        albumListView.setAdapter(albumAdapter);
                    }

                    albumList.addAll(response.getAlbumsEntry().getAlbumEntrys());
                    albumAdapter.notifyDataSetChanged();
                } else {
                    // A null response or result entry reveals the empty-content layout instead of
                    // the list.
                    rootView.findViewById(R.id.layout_mymusic_no_content).setVisibility(View.VISIBLE);
                }
			} catch (Exception e) {
				showNetworkError();
				Logger.error(e);
			} finally {
				// Hiding both indicators after every response, error or not, re-enables paging in
				// onScroll.
				progressDialog.closeDialog();
				footerProgress.setVisibility(View.GONE);
			}
		}
	}
}
