package com.alvenor.android.fragment.mymusic;

import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvenor.android.R;
import com.alvenor.android.fragment.BasicFragment;
import com.alvenor.android.utils.MusicUtil;

/**
 * The songs of one album (TID) or artist (AID) from the media store, under the name passed as
 * USER_NICKNAME. TYPE says download or device music, album or artist.
 */
public class SongListFragment extends BasicFragment {
    private final String LOCAL_SELECTION = "is_music=1 and mime_type not in ('audio/x-matroska')";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle argument = getArguments();
        String type = argument.getString("TYPE");
        boolean isArtist = type.endsWith("_ARTIST");
        String column = isArtist ? MediaStore.Audio.Media.ARTIST_ID : MediaStore.Audio.Media.ALBUM_ID;
        String id = argument.getString(isArtist ? "AID" : "TID");
        // Download mode lists the downloads that the list fragments' own selection finds.
        String selection = type.startsWith("TYPE_DOWNLOAD") ? new LocalMusicAlbumFragment().SELECTION : LOCAL_SELECTION;

        View rootView = inflater.inflate(R.layout.fragment_song_list, container, false);
        ((TextView) rootView.findViewById(R.id.tv_song_list_title)).setText(argument.getString("USER_NICKNAME"));
        ListView listView = (ListView) rootView.findViewById(R.id.lv_song_list);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                new MusicUtil(getActivity()).getSongTitles(selection + " and " + column + "=?", new String[]{id})));
        return rootView;
    }
}
