/*
 * Lists search results that the phone sends back for a keyword passed in the launching intent, and
 * asks the phone to play a chosen result by its kid value. requestDataFromPhone sends the search
 * only when the keyword is non-empty. Results arrive through onReceivedDataFromPhone, and
 * play-done or error messages through onReceivedMessageFromPhone.
 */
package com.alvenor.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alvenor.android.data.Song;
import com.alvenor.android.define.Constants;

import java.util.ArrayList;

public class SearchResultActivity extends ListBaseActivity{
    private String mSearchKeyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the keyword is already set for anything that call runs.
        mSearchKeyword = getIntent().getStringExtra("keyword");
        super.onCreate(savedInstanceState);
    }

    @Override
    void initTitle() {
        super.setTitle(getString(R.string.search_result));
    }

    @Override
    void initList() {

    }

    @Override
    void requestDataFromPhone() {
        if(!TextUtils.isEmpty(mSearchKeyword)){
            sendMessageToPhone(Constants.REQUEST_SEARCH_PATH, mSearchKeyword);
        }
    }

    @Override
    public void onClickListItem(int position) {
        if(position >= 0){
            // Indexes mArySongs directly and sends the song's kid value instead of its position.
            String kid = mArySongs.get(position).getKid();
            sendMessageToPhone(Constants.RECV_PLAY_PATH_FROM_SEARCH, kid);
            showProgress();
        }
    }

    @Override
    public void onReceivedMessageFromPhone(Intent intent) {
        if(intent != null){
            String path = intent.getStringExtra(Constants.PATH);
            if(!TextUtils.isEmpty(path)){
                // A play-done message hides the progress indicator and opens the player. A message
                // on the error path hides progress and shows its text through showErrorMessage.
                if(path.equals(Constants.RECV_SEARCH_PLAY_PATH)){
                    String msg = intent.getStringExtra(Constants.MESSAGE);
                    if(!TextUtils.isEmpty(msg) && msg.equals(Constants.RECV_MESSAGE_PLAY_DONE)){
                        hideProgress();
                        openPlayer(this);
                    }
                }else if(path.equals(Constants.RECV_SEARCH_ERROR_PATH)){
                    String errorMsg = intent.getStringExtra(Constants.MESSAGE);
                    hideProgress();
                    showErrorMessage(errorMsg, true);
                }
            }
        }
    }

    @Override
    public void onReceivedDataFromPhone(Intent data) {
        // Progress is hidden for every reply, even one carrying another command.
        hideProgress();
        if(data != null){
            String cmd = data.getStringExtra("command");
            if(!TextUtils.isEmpty(cmd) && cmd.equals(Constants.SEARCH_RESULT)){
                ArrayList<Song> ary = data.getParcelableArrayListExtra("data");
                if(ary != null && ary.size() > 0){
                    // Each result is copied into a new Song built from index, title, artist, kid
                    // and type, and appended to mArySongs. A new adapter over the whole list then
                    // replaces the old one.
                    for(int i = 0; i < ary.size(); i++){
                        int index = ary.get(i).getIndex();
                        String title = ary.get(i).getTitle();
                        String artist = ary.get(i).getArtist();
                        String kid = ary.get(i).getKid();
                        String type = ary.get(i).getType();
                        Song song = new Song(index, title, artist, kid, type);
                        mArySongs.add(song);
                    }
                    mListAdt = new ListAdt(this, mArySongs, isRound());
                    mListView.setAdapter(mListAdt);
                }else {
                    // An empty or missing result list shows the empty-search text instead of
                    // building an adapter.
                    showEmpty(getString(R.string.empty_search_result), true);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            // Request code 1 with RESULT_OK plays the result at the list's central position, but
            // only when the list has entries.
            if(getLists() != null && getLists().size() > 0) {
                onClickListItem(getCentralPosition());
            }
        }
    }
}
