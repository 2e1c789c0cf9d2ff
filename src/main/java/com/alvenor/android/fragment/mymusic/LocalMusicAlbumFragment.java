/*
 * Lists albums from the device media store in one of two modes: download mode (the default) or
 * device mode when the KEY_DOWNLOAD_MUSIC_TYPE argument is "LOCAL". onCreateView sets the mode,
 * prepares the list and starts a SearchAlbumInStorage task, which calls MusicUtil.getAlbums on a
 * background thread with the mode's selection. The task's onPostExecute either installs a new
 * LocalAlbumListAdapter or shows the empty layout. A broadcast receiver reruns the same search on
 * refresh, delete or download-complete actions. The shared adapter field feeds onItemClick, which
 * packs the tapped album's id and name into a bundle and opens SongListFragment as a child.
 */
package com.alvenor.android.fragment.mymusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvenor.android.R;
import com.alvenor.android.adapter.mymusic.LocalAlbumListAdapter;
import com.alvenor.android.database.DRMListDB;
import com.alvenor.android.fragment.BasicFragment;
import com.alvenor.android.model.entry.AlbumEntry;
import com.alvenor.android.user.task.ProgressASyncTask;
import com.alvenor.android.utils.FirebaseAnalyticsManager;
import com.alvenor.android.utils.MusicUtil;
import com.alvenor.android.utils.SoriProgressDialog;
import com.alvenor.android.view.scrollhide.ScrollTabBaseListView;
import com.alvenor.android.view.scrollhide.ScrollTabPlayControlListView;

import java.util.ArrayList;

/**
 * The fragment is its own item-click listener, so setupListView can hand this to the list.
 */
public class LocalMusicAlbumFragment extends BasicFragment implements AdapterView.OnItemClickListener, FirebaseAnalyticsManager.IFALogger {

    private Context context;

    /* SUBVIEW */
    private View rootView;
    private SoriProgressDialog progressDialog;

    /* UTIL */
    private MusicUtil musicUtil;
    private DRMListDB drmListDb;

    /* CONFIG */
    private final String LOCAL_SELECTION = "is_music=1 and mime_type not in ('audio/x-matroska')";
    /**
     * Download mode matches any music file whose path contains "alvenor". Device mode takes all
     * music except Matroska audio.
     */
    protected String SELECTION = "is_music=1 and _data like '%soribada%'";

    /**
     * Holds the most recently started search; each start builds a new task because an AsyncTask
     * instance can run only once.
     */
    private SearchAlbumInStorage searchTask;

    /**
     * Null until the first search finishes, and set back to null by the receiver before each new
     * search; onItemClick reads it.
     */
    LocalAlbumListAdapter adapter = null;

    /* VARIABLE */
    private boolean isDownloadType = true; // TRUE-다운로드, FALSE-단말음악
    /**
     * Passed to listView.setListType: 1 in download mode, 2 in device mode.
     */
    private int downloadListType = 1; // 1-다운로드리스트
    private int localListType = 2; // 2-로컬리스트

    private ScrollTabPlayControlListView listView = null;

    /**
     * Passed unchanged as the second argument of MusicUtil.getAlbums; nothing in this class
     * changes it from 1.
     */
    private int searchMode = 1;

    @Override
    public String getPageName() {
        // Picks one of two fixed labels by mode; before onCreateView runs, it gives the download
        // label because isDownloadType starts true.
        return isDownloadType ? "저장된음악_앨범" : "디바이스음악_앨범";
    }

    @Override
    public String getSelectedFilter() {
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getContext();
        musicUtil = new MusicUtil(context);
        drmListDb = new DRMListDB(context);

        rootView = inflater.inflate(R.layout.fragment_local_music_album, container, false);
        progressDialog = new SoriProgressDialog(context);

        Bundle argument = getArguments();
        // Requires an arguments bundle; the fragment must be created with one.
        String downloadMusicType = argument.getString("KEY_DOWNLOAD_MUSIC_TYPE");
        // Only the exact value "LOCAL" selects device mode; a missing key or any other value keeps
        // download mode.
        isDownloadType = downloadMusicType == null || !downloadMusicType.equals("LOCAL");

        // Both calls read isDownloadType, so they must come after it is set.
        setupListView();
        startSearch();

        IntentFilter filters = new IntentFilter();
        filters.addAction("com.alvenor.android.mymusic.local.refresh");
        filters.addAction("com.alvenor.android.mymusic.local.delete");
        filters.addAction("com.alvenor.android.download.action.action.success.downloadcompleted");
        // The receiver is registered on the host activity; onDestroy unregisters the same object
        // through getActivity.
        getActivity().registerReceiver(refreshReceiver, filters);

        return rootView;
    }

    @Override
    public void onDestroy(){
        getActivity().unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    private void setupListView() {
        listView = (ScrollTabPlayControlListView) rootView.findViewById(R.id.fragment_local_music_album_list_view);
        listView.setClickBtnEnable(false);

        // Download mode maps to list type 1 and device mode to 2.
        int listType = isDownloadType ? downloadListType : localListType;

        listView.setAlvenorDownloadMusic(isDownloadType);
        listView.setListType(listType);
        listView.setOnItemClickListener(this);
        listView.setOnHeaderAddListener(new ScrollTabBaseListView.OnHeaderAddListener() {
            // Any header the list adds is removed at once and the fake view hidden, so this list
            // normally shows no header rows.
            @Override
            public void onHeaderAdd(View header) {
                listView.removeHeaderView(header);
                listView.setFakeView(false, View.GONE);
            }
        });
    }

    /**
     * 검색 리스트
     */
    public class SearchAlbumInStorage extends ProgressASyncTask<Void, Void, ArrayList<?>> {

        public SearchAlbumInStorage(Context context) {
            super(context, false, true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                // Shows the fragment's shared dialog; onPostExecute closes it.
                progressDialog.viewDialog();
            }
        }

        @Override
        protected ArrayList<?> doInBackground(Void... params) {
            ArrayList<?> result = null;
            // The query is chosen from the mode at run time: SELECTION in download mode,
            // LOCAL_SELECTION in device mode.
            String SELECTION_QUERY = isDownloadType ? SELECTION : LOCAL_SELECTION;
            try {
                // An exception leaves result null, which onPostExecute turns into the empty view.
                result = musicUtil.getAlbums(SELECTION_QUERY, searchMode);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onCancelled(ArrayList<?> arrayList) {
            super.onCancelled(arrayList);
        }

        @Override
        protected void onPostExecute(ArrayList<?> result) {
            super.onPostExecute(result);
            // The dialog is closed only while the fragment is still attached.
            if (progressDialog != null && getActivity() != null)
                progressDialog.closeDialog();

            // With a non-empty list, only the adapter is set. With an empty list, the adapter is
            // set and the empty layout is then shown over it. A null result or a detached fragment
            // skips the adapter and goes straight to the empty layout.
            if (result != null && getActivity() != null) {
                showAlbums((ArrayList<AlbumEntry>) result);
                if (result.size() == 0) {
                    showEmptyView();
                }

            } else {
                showEmptyView();
            }
        }
    }

    /**
     * 로컬(기기) 앨범 리스트 셋팅.
     */
    private void showAlbums(ArrayList<AlbumEntry> items) {
        // Each search gets a new adapter, so the list shows only the latest query's rows.
        adapter = new LocalAlbumListAdapter(getActivity(), R.layout.item_local_albumlist, items);
        listView.setAdapter(adapter);

        // Results hide the empty layout, but its text is still set for the current mode so it is
        // correct if showEmptyView follows, as it does for an empty list.
        if (rootView != null && rootView.findViewById(R.id.layout_no_content) != null) {
            rootView.findViewById(R.id.layout_no_content).setVisibility(View.GONE);
            TextView mymusicNodata = (TextView) rootView.findViewById(R.id.tv_mymusic_nodata);
            mymusicNodata.setText(isDownloadType ? R.string.mymusic_my_download_empty : R.string.mymusic_my_local_empty);
        }
    }

    private void showEmptyView() {
        if (rootView != null && rootView.findViewById(R.id.layout_no_content) != null) {
            rootView.findViewById(R.id.layout_no_content).setVisibility(View.VISIBLE);
            TextView mymusicNodata = (TextView) rootView.findViewById(R.id.tv_mymusic_nodata);
            mymusicNodata.setText(isDownloadType ? R.string.mymusic_my_download_empty : R.string.mymusic_my_local_empty);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The receiver clears adapter while a refresh runs; a tap on the old rows then does nothing.
        if (adapter == null) {
            return;
        }
        Bundle bundle = new Bundle();

        if (adapterView instanceof ListView) {
            // Header rows count in position, so they are subtracted: with one header, a tap at
            // position 3 reads adapter item 2.
            int offset = ((ListView) adapterView).getHeaderViewsCount();
            position -= offset;
        } else {
            // Any AdapterView other than a ListView reads the first item.
            position = 0;
        }

        // The album's id goes under TID and its name under USER_NICKNAME; TYPE carries the mode as
        // a download-album or device-album tag.
        bundle.putString("TID", adapter.getItem(position).gettId());
        bundle.putString("USER_NICKNAME", adapter.getItem(position).getName());
        bundle.putString("TYPE", isDownloadType ? "TYPE_DOWNLOAD_ALBUM" : "TYPE_DEVICE_ALBUM");

        // The song list opens as a child of this fragment with the bundle built above.
        createChildFragment(SongListFragment.class, bundle);
    }


    /**
     * 로컬음원 검색 시작
     */
    private void startSearch() {
        searchTask = new SearchAlbumInStorage(context);
        if (searchTask != null) {
            // Before Honeycomb, execute already ran tasks in parallel; from Honeycomb on it is
            // serial, so the thread-pool executor lets this search run alongside other AsyncTasks.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                searchTask.execute();
            } else {
                searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * 로컬음원 새로고침 요청 ACTION
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored.
            if(intent == null || intent.getAction() == null)
                return;

            String action = intent.getAction();
            // The refresh action and the delete or download-complete actions take the same steps:
            // clear the adapter, then start a new search.
            if (action.equals("com.alvenor.android.mymusic.local.refresh")) {
                adapter = null;
                // This task gets its context from getActivity, while startSearch uses the context
                // saved in onCreateView.
                searchTask = new SearchAlbumInStorage(getActivity());
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    searchTask.execute();
                } else {
                    searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else if (action.equals("com.alvenor.android.mymusic.local.delete") || action.equals("com.alvenor.android.download.action.action.success.downloadcompleted")) {
                adapter = null;
                searchTask = new SearchAlbumInStorage(getActivity());
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    searchTask.execute();
                } else {
                    searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    };
}
