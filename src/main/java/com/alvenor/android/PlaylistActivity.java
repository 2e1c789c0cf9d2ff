/*
 * Shows the phone's song list on the watch, marks and scrolls to the playing song, and starts
 * playback of a tapped song by sending its number to the phone. List replies go through
 * onReceivedDataFromPhone. ChangedIndexReceiver handles the phone's changes to the playing index,
 * and when such a change follows a tap, mIsClickItem makes it open the player once. The receiver
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.alvenor.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alvenor.android.data.Song;
import com.alvenor.android.define.Constants;
import com.alvenor.android.utils.UtilPreferences;

import java.util.ArrayList;

public class PlaylistActivity extends ListBaseActivity {
    /**
     * -1 means no playing song is known. It is set from list replies and from index broadcasts.
     */
    private int mPlayingIndex = -1;
    protected UtilPreferences mPref = null;
    /**
     * Set by a tap, and cleared either when the next index broadcast opens the player or when the
     * activity pauses. An index change that arrives after leaving the screen therefore does not
     * open the player.
     */
    private boolean mIsClickItem = false;

    private IntentFilter filter = new IntentFilter(Constants.CURRENT_INDEX_RECEIVER);
    private ChangedIndexReceiver changedIndexReceiver = new ChangedIndexReceiver();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(changedIndexReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsClickItem = false;
    }

    @Override
    public void initTitle() {
        super.setTitle(getString(R.string.menu_list));
    }

    @Override
    public void initList() {
        mListAdt = new ListAdt(this, mArySongs, 0, isRound());
        mListView.setAdapter(mListAdt);

        // Scrolls only when a playing index is already known from an earlier reply or broadcast.
        if(mPlayingIndex >= 0){
            mListView.scrollToPosition(mPlayingIndex);
        }
    }

    /**
     * 음악 데이터 요청 ( Command : LIST )
     */
    @Override
    public void requestDataFromPhone(){
        sendMessageToPhone(Constants.REQUEST_PATH, Constants.LIST);
    }

    /**
     * 재생할 곡 번호 전달 ( Path : RECV_PLAY_PATH_FROM_LIST )
     * @param position
     */
    @Override
    public void onClickListItem(int position){
        if(position >= 0){
            mIsClickItem = true;
            // The song's own number is sent, not its list position. Nothing is sent when the
            // adapter item is null or its number is negative.
            Song song = mListAdt.getItem(position);
            int no = -1;
            if(song != null){
                no = song.getNo();
            }
            if(no >= 0){
                sendMessageToPhone(Constants.RECV_PLAY_PATH_FROM_LIST, Integer.toString(no));
            }
            showProgress();
        }
    }

    @Override
    public void onReceivedMessageFromPhone(Intent intent){
        if(intent != null){
            String path = intent.getStringExtra(Constants.PATH);
            if(!TextUtils.isEmpty(path)){
                if(path.equals(Constants.RECV_MESSAGE_PATH)){
                    String msg = intent.getStringExtra(Constants.MESSAGE);
                    if(!TextUtils.isEmpty(msg) && msg.equals(Constants.RECV_MESSAGE_LIST_CHANGED)){
                        requestDataFromPhone();
                    }
                }
            }
        }
    }

    @Override
    public void onReceivedDataFromPhone(Intent data){
        if(data != null){
            String cmd = data.getStringExtra("command");
            // Only LIST replies are handled. A non-empty list replaces mArySongs, takes the
            // playing index from playingIdx (default -1) and scrolls to it. An empty or missing
            // list clears the songs, resets the index to -1 and shows the empty-list text. Both
            // paths hide the progress indicator.
            if(!TextUtils.isEmpty(cmd) && cmd.equals(Constants.LIST)){
                ArrayList<Song> ary = data.getParcelableArrayListExtra("data");
                if(ary != null && ary.size() > 0){
                    mArySongs.clear();
                    mArySongs = ary;

                    mPlayingIndex = data.getIntExtra("playingIdx", -1);
                    mListAdt.changeList(mPlayingIndex, getLists());
                    if(mPlayingIndex >= 0){
                        mListView.scrollToPosition(mPlayingIndex);
                    }
                    showEmpty("", false);
                    hideProgress();
                }else {
                    mArySongs.clear();
                    mPlayingIndex = -1;
                    mListAdt.changeList(mPlayingIndex, getLists());
                    restoreHeaderPosition();
                    showEmpty(getString(R.string.empty_list), true);
                    hideProgress();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(changedIndexReceiver);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            // Request code 1 with RESULT_OK plays the song at the list's central position, but
            // only when the list has entries.
            if(getLists() != null && getLists().size() > 0) {
                onClickListItem(getCentralPosition());
            }
        }
    }

    /**
     * PlaylistActivity가 열려 있을 시, 플레이 중이던 곡이 change 되면 그 정보를 받는 Receiver
     */
    public class ChangedIndexReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                String type = intent.getStringExtra(Constants.RECEIVER_TYPE);
                if(!TextUtils.isEmpty(type) && type.equals(Constants.RECEIVER_TYPE_MSG)) {
                    // curIndex defaults to -1 when the extra is absent.
                    int index = intent.getIntExtra("curIndex", -1);
                    mPlayingIndex = index;
                    mListAdt.changeList(index, getLists());
                    mListView.scrollToPosition(mPlayingIndex);
                    hideProgress();
                    // Opens the player only for the first index change after a tap. The flag is
                    // cleared first, so later changes only update the list.
                    if(mIsClickItem){
                        mIsClickItem = false;
                        openPlayer(PlaylistActivity.this);
                    }
                }
            }
        }
    }
}
