/*
 * Drives a watch-side music player screen that mirrors and controls playback on a paired phone.
 * Button handlers and the seek bar send commands to the phone. Four local broadcast receivers,
 * registered in init, feed track details, album art, current time and list state back into the
 * views. While the mode is play, a Handler loop asks the phone for the current time once a second,
 * and progressPos decides which incoming times are shown. Title and artist are saved to
 * preferences so the next launch can show them before the phone answers.
 */
package com.alvenor.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.wearable.view.WatchViewStub;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.alvenor.android.data.Song;
import com.alvenor.android.define.Constants;
import com.alvenor.android.utils.Logger;
import com.alvenor.android.utils.UtilPreferences;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

public class PlayerActivity extends BaseActivity{
    private static String LOG_TAG = "PlayerActivity";

    private RelativeLayout mPlayView;
    private TextView mEmptyView;

    private Button mBtnPrev = null;
    private Button mBtnPlay = null;
    private Button mBtnPause = null;
    private Button mBtnNext = null;

    private TextView mTxvTitle = null;
    private TextView mTxvArtist = null;
    private BGView mImgAlbum = null;

    private SeekBar mSeekBar = null;
    private TextView mTxvCurTime = null;
    private TextView mTxvEndTime = null;

    private UtilPreferences mPreference = null;
    /**
     * The play mode gates the refresh loop. progressRefresh only reschedules itself while the mode
     * is PLAYMODE_PLAY, so switching to pause ends the loop at its next tick.
     */
    private static final int PLAYMODE_PAUSE = 0;
    private static final int PLAYMODE_PLAY = 1;
    private int mPlayMode = PLAYMODE_PAUSE;

    private IntentFilter dataFilter = new IntentFilter(Constants.PLAYER_DATA_RECEIVER);
    private PlayerDataReceiver playerDataReceiver = new PlayerDataReceiver();

    private IntentFilter imgFilter = new IntentFilter(Constants.IMAGE_DATA_RECEIVER);
    private AlbumJacketReceiver albumJacketReceiver = new AlbumJacketReceiver();

    private IntentFilter curTimeFilter = new IntentFilter(Constants.CURRENT_TIME_RECEIVER);
    private CurrentTimeReceiver currentTimeReceiver = new CurrentTimeReceiver();

    /**
     * The what code for the once-a-second refresh message. Every place that stops the loop removes
     * messages with this code from mHandler.
     */
    private static final int PROGRESS_REFRESH = 1;
    private IntentFilter changeListMsgFilter = new IntentFilter(Constants.LIST_DATA_RECEIVER);
    private MessageReceiver changeListMsgReceiver = new MessageReceiver();

    /**
     * Created during activity construction on the main thread, so progressRefresh and the view
     * updates it triggers run there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case PROGRESS_REFRESH:
                    progressRefresh();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Last seek bar value, taken when a touch starts and from onProgressChanged. Setting progress
     * in code updates it too, so CurrentTimeReceiver compares against whatever was last shown,
     * not only user drags.
     */
    private int progressPos = 0;
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        // Runs when the user lets go of the bar. It sends the chosen position to the phone as a
        // data item under curTime, and restarts the refresh loop stopped in onStartTrackingTouch
        // only when the put succeeds. The bar and time text are set locally at once rather than in
        // the callback.
        public void onStopTrackingTouch(SeekBar seekBar) {
            PutDataMapRequest dataMapRq = PutDataMapRequest.create(Constants.SEND_CURRENT_TIME_PATH);
            DataMap dataMap = dataMapRq.getDataMap();
            dataMap.putInt("curTime", progressPos);
            PutDataRequest request = dataMapRq.asPutDataRequest();
            PendingResult<DataApi.DataItemResult> pendingResult = Wearable.DataApi.putDataItem(mApp.getGoogleApiClient(), request);
            pendingResult.setResultCallback(new ResultCallback<DataApi.DataItemResult>() {

                @Override
                public void onResult(DataApi.DataItemResult dataItemResult) {
                    if(!dataItemResult.getStatus().isSuccess()){
                        Logger.d(LOG_TAG, "fail : " + dataItemResult.getStatus().getStatusCode());
                    }else {
                        Logger.d(LOG_TAG, "success sendCurrentTimeData");
                        progressRefresh();
                    }
                }

            });
            mSeekBar.setProgress(progressPos);
            mTxvCurTime.setText(calculateTime(progressPos));
        }

        // Stopping the loop here means no new time requests go out during a drag. The loop
        // restarts only in the success callback of onStopTrackingTouch or on a later call to
        // progressRefresh.
        public void onStartTrackingTouch(SeekBar seekBar) {
            progressPos = seekBar.getProgress();
            mHandler.removeMessages(PROGRESS_REFRESH);
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            progressPos = progress;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        setAmbientEnabled();
        // The stub inflates its layout later, so the view lookups, receiver registration and first
        // requests wait for onLayoutInflated. initView must run before init because init writes
        // text into the views it finds.
        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                initView(stub);
                init();
                requestDataFromPhone(); 			// 음악 데이터 요청
                requestPlayerData();				// 재생정보 요청
            }
        });
    }

    /**
     * View 초기화
     * @param stub
     */
    private void initView(WatchViewStub stub){
        mPlayView = (RelativeLayout) stub.findViewById(R.id.frame_layout);
        mEmptyView = (TextView) stub.findViewById(R.id.empty_view);

        mBtnPrev = (Button)stub.findViewById(R.id.btn_prev);
        mBtnPlay = (Button)stub.findViewById(R.id.btn_play);
        mBtnPause = (Button)stub.findViewById(R.id.btn_pause);
        mBtnNext = (Button)stub.findViewById(R.id.btn_next);
        mTxvTitle = (TextView)stub.findViewById(R.id.title);
        mTxvArtist = (TextView)stub.findViewById(R.id.artist);
        mTxvCurTime = (TextView)stub.findViewById(R.id.curTime);
        mTxvEndTime = (TextView)stub.findViewById(R.id.endTime);
        mSeekBar = (SeekBar)stub.findViewById(R.id.seekbar);
        mImgAlbum = (BGView)stub.findViewById(R.id.imgAlbum);
    }

    /**
     * Class 초기화
     */
    private void init(){
        // Restores the title and artist last saved by onReceivedDataFromPhone. On a first launch
        // both are empty, which MessageReceiver takes as the cue to request player data.
        mPreference = new UtilPreferences(this, "player", Context.MODE_PRIVATE);
        // Registered only after the views exist, since every receiver writes into them. onDestroy
        // unregisters all four.
        LocalBroadcastManager.getInstance(this).registerReceiver(playerDataReceiver, dataFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(albumJacketReceiver, imgFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(currentTimeReceiver, curTimeFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(changeListMsgReceiver, changeListMsgFilter);

        mTxvTitle.setText(mPreference.getString("title", ""));
        mTxvArtist.setText(mPreference.getString("artist", ""));
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
    }

    /**
     * 재생 정보 요청
     */
    public void requestPlayerData(){
        sendMessageToPhone(Constants.REQUEST_PATH, Constants.PLAYER);
    }

    /**
     * 음악 데이터 요청
     */
    public void requestDataFromPhone(){
        sendMessageToPhone(Constants.REQUEST_PATH, Constants.LIST);
    }

    /**
     * 이전 클릭
     * @param view
     */
    public void onPrev(View view){
        // Previous and next reset the bar and time to zero and stop the loop, so the old track's
        // time is not shown. The loop resumes when changePlayStatus(true) or a successful seek
        // calls progressRefresh.
        progressClear();
        sendMessageToPhone(Constants.MESSAGE_PATH, Constants.SEND_MESSAGE_PREV);
    }

    /**
     * 재생 클릭
     * @param view
     */
    public void onPlay(View view){
        // The screen stays in pause mode here. Mode and buttons change only when player data
        // arrives from the phone with isPlaying set.
        sendMessageToPhone(Constants.MESSAGE_PATH, Constants.SEND_MESSAGE_PLAY);
    }

    /**
     * 정지 클릭
     * @param view
     */
    public void onPause(View view){
        // Stops the refresh loop at once instead of waiting for the phone's reply to switch the
        // mode.
        mHandler.removeMessages(PROGRESS_REFRESH);
        sendMessageToPhone(Constants.MESSAGE_PATH, Constants.SEND_MESSAGE_PAUSE);
    }

    /**
     * 다음 클릭
     * @param view
     */
    public void onNext(View view){
        progressClear();
        sendMessageToPhone(Constants.MESSAGE_PATH, Constants.SEND_MESSAGE_NEXT);
    }

    /**
     * 현재 재생 시간초 요청
     */
    public void requestPlayerCurrentTime(){
        sendMessageToPhone(Constants.REQUEST_PATH, Constants.CURRENT_TIME);
    }

    /**
     * Swaps which of the play and pause buttons is visible. Entering play also starts the refresh
     * loop; calling it again while playing only replaces the pending tick, because progressRefresh
     * removes that tick first.
     */
    private void changePlayStatus(boolean isClickPlay){
        if(isClickPlay){// 재생상태로 변경
            mBtnPlay.setVisibility(View.GONE);
            mBtnPause.setVisibility(View.VISIBLE);
            mPlayMode = PLAYMODE_PLAY;
            progressRefresh();
        }
        else{// 정지상태로 변경
            mBtnPlay.setVisibility(View.VISIBLE);
            mBtnPause.setVisibility(View.GONE);
            mPlayMode = PLAYMODE_PAUSE;
        }
    }

    @Override
    public void updateDisplay() {
        if (isAmbient()) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the loop while the screen is hidden. Nothing in this class restarts it on return;
        // only new player data or a seek calls progressRefresh again.
        mHandler.removeMessages(PROGRESS_REFRESH);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playerDataReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(albumJacketReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(currentTimeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(changeListMsgReceiver);
    }

    /**
     * 밀리초를 시간 문자열로 변환
     * @param timeMs
     * @return
     */
    public static String calculateTime(int timeMs){
        // Splits milliseconds with integer division. For example, 3,725,000 ms is 3725 s, which
        // gives 1:02:05. 125,000 ms has zero hours and gives 02:05.
        final  StringBuilder formatBuilder = new StringBuilder();
        final Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        int totalTimeMs = timeMs;
        // Inputs above ten hours (36,000,000 ms) show as 00:00. The value -1, which comes from
        // missing extras, also gives 00:00 because -1 / 1000 truncates to 0.
        if(totalTimeMs > 36000000){
            totalTimeMs = 0;
        }
        int totalSeconds = totalTimeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * 1초 마다 시간 고치기
     * 단, PLAYER가 PLAY로 동작 시에만
     */
    private void progressRefresh(){
        // Asks the phone for the time, then queues the next tick one second later. Pending ticks
        // are removed just before sending, so at most one stays queued and repeated calls do not
        // stack up parallel loops. The freshly obtained message is not yet queued, so the removal
        // leaves it alone.
        if(mPlayMode == PLAYMODE_PLAY){
            requestPlayerCurrentTime();
            Message msg = mHandler.obtainMessage(PROGRESS_REFRESH);
            mHandler.removeMessages(PROGRESS_REFRESH);
            mHandler.sendMessageDelayed(msg, 1000);
        }
    }

    private void progressClear(){
        mHandler.removeMessages(PROGRESS_REFRESH);
        mSeekBar.setProgress(0);
        mTxvCurTime.setText(calculateTime(0));
    }

    /**
     * 폰에서 전달받은 player data
     * @param data
     */
    private void onReceivedDataFromPhone(Intent data){
        // Missing curTime and duration default to -1, which calculateTime shows as 00:00.
        boolean isPlaying = data.getBooleanExtra("isPlaying", false);
        String title = data.getStringExtra("title");
        String artist = data.getStringExtra("artist");
        int curTime = data.getIntExtra("curTime", -1);
        int duration = data.getIntExtra("duration", -1);
        String type = data.getStringExtra("type");

        // With isPlaying true this also starts the refresh loop and sends a time request straight
        // away.
        changePlayStatus(isPlaying);
        mTxvTitle.setText(title);
        mTxvArtist.setText(artist);
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(curTime);
        mTxvCurTime.setText(calculateTime(curTime));
        mTxvEndTime.setText(calculateTime(duration));

        // Saved so that init can show them on the next launch before the phone replies.
        mPreference.putString("title", title);
        mPreference.putString("artist", artist);

        // A Radio type hides the previous button; any other type, or none, shows it.
        if(type != null && type.equals("Radio")){
            mBtnPrev.setVisibility(View.GONE);
        }else {
            mBtnPrev.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDisconnected() {
        // Stops the loop and shows the empty view. MessageReceiver shows the player again once a
        // non-empty list arrives.
        mHandler.removeMessages(PROGRESS_REFRESH);
        mPlayView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLimitCode(int limitCode) {
        switch (limitCode){
            case Constants.LIMIT_CODE_MOBILE_NETWORK:
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK sends the same play command as tapping play.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            onPlay(null);
        }
    }

    /**
     * 재생 정보 Broadcast를 받는 Receiver 
     */
    public class PlayerDataReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                onReceivedDataFromPhone(intent);
            }
        }
    }

    /**
     * Album Jacket Receiver 
     */
    public class AlbumJacketReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                String type = intent.getStringExtra(Constants.RECEIVER_TYPE);
                // Only data-type broadcasts carry an album image; other types are ignored.
                if(!TextUtils.isEmpty(type) && type.equals(Constants.RECEIVER_TYPE_DATA)) {
                    Bitmap bitmap = intent.getParcelableExtra(Constants.ALBUM_JACKET);
                    mImgAlbum.setBG(bitmap);
                }
            }
        }
    }

    /**
     * 현재 재생시간 Receiver
     */
    public class CurrentTimeReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                int curTime = intent.getIntExtra("curTime", 0);
                boolean isChange = intent.getBooleanExtra("isChange", false);
                // isChange 이거나 현재 위치와의 차이가 1.5초 이내일 때만 갱신
                if(isChange || Math.abs(progressPos - curTime) <= 1500){
                    mSeekBar.setProgress(curTime);
                    mTxvCurTime.setText(calculateTime(curTime));
                }
            }
        }
    }

    /**
     * 리스트 데이터 및 리스트 변경 메시지 Receiver 
     */
    public class MessageReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                String type = intent.getStringExtra(Constants.RECEIVER_TYPE);
                if(!TextUtils.isEmpty(type)) {
                    if(type.equals(Constants.RECEIVER_TYPE_DATA)) {
                        ArrayList<Song> ary = intent.getParcelableArrayListExtra("data");
                        // A non-empty list shows the player. If title and artist are both still
                        // empty, as on a first launch with nothing saved, player data is
                        // requested. An empty or missing list hides the player and clears the
                        // track text and album image.
                        if (ary != null && ary.size() > 0) {
                            mPlayView.setVisibility(View.VISIBLE);
                            mEmptyView.setVisibility(View.GONE);

                            if(mTxvArtist.getText().equals("") && mTxvTitle.getText().equals("")) {
                                requestPlayerData();
                            }
                        } else {
                            mPlayView.setVisibility(View.GONE);
                            mEmptyView.setVisibility(View.VISIBLE);
                            mTxvTitle.setText("");
                            mTxvArtist.setText("");
                            mImgAlbum.setBG(null);
                        }
                    }else if(type.equals(Constants.RECEIVER_TYPE_MSG)){
                        String path = intent.getStringExtra(Constants.PATH);
                        // A list-changed message on the receive path triggers a fresh request for
                        // the whole list.
                        if(!TextUtils.isEmpty(path) && path.equals(Constants.RECV_MESSAGE_PATH)){
                            String msg = intent.getStringExtra(Constants.MESSAGE);
                            if(!TextUtils.isEmpty(msg) && msg.equals(Constants.RECV_MESSAGE_LIST_CHANGED)){
                                requestDataFromPhone();
                            }
                        }
                    }
                }
            }
        }
    }
}
