/*
 * Watch screen opened from the playback notification that shows the current artist and title and
 * offers previous, next, play and pause buttons. Each button sends its command to the phone over
 * MESSAGE_PATH, and play and pause also swap the two icons at once. The starting text and play
 * state come from the launch intent extras that NotificationBuilder sets. Later player broadcasts
 * correct the play icon and hide previous for radio, and that receiver lives from onCreate to
 * onDestroy.
 */
package com.alvenor.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvenor.android.define.Constants;

public class NotiActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so other classes can read the last ambient state without a reference to this
     * activity; updateDisplay refreshes it.
     */
    public static boolean isAmbient = false;

    private Context mContext;
    private LinearLayout mInfoLayout;

    private TextView mArtist, mTitle, mInfoEmpty;
    private ImageView mPrevImg, mNextImg, mPlayImg, mPauseImg;

    private IntentFilter dataFilter = new IntentFilter(Constants.PLAYER_DATA_RECEIVER);
    private PlayerDataReceiver playerDataReceiver = new PlayerDataReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti);
        mContext = this;
        initView();

        LocalBroadcastManager.getInstance(this).registerReceiver(playerDataReceiver, dataFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playerDataReceiver);
    }

    @Override
    public void updateDisplay() {
        isAmbient = isAmbient();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.noti_prev:
                onPrev(v);
                break;
            case R.id.noti_next:
                onNext(v);
                break;
            case R.id.noti_play:
                onPlay(v);
                // The icons change before any reply from the phone; a later PlayerDataReceiver
                // broadcast overwrites them with the reported state.
                changePlayStatus(true);
                break;
            case R.id.noti_pause:
                onPause(v);
                changePlayStatus(false);
                break;

            default:
                break;
        }
    }

    private void initView() {
        mInfoLayout = (LinearLayout) findViewById(R.id.noti_info_layout);
        mArtist = (TextView) findViewById(R.id.noti_artist);
        mTitle = (TextView) findViewById(R.id.noti_title);
        mInfoEmpty = (TextView) findViewById(R.id.noti_no_info);

        mPrevImg = (ImageView) findViewById(R.id.noti_prev);
        mNextImg = (ImageView) findViewById(R.id.noti_next);
        mPlayImg = (ImageView) findViewById(R.id.noti_play);
        mPauseImg = (ImageView) findViewById(R.id.noti_pause);

        mPrevImg.setOnClickListener(this);
        mNextImg.setOnClickListener(this);
        mPlayImg.setOnClickListener(this);
        mPauseImg.setOnClickListener(this);

        String artist = getIntent().getStringExtra("artist");
        String title = getIntent().getStringExtra("title");
        boolean isPlaying = getIntent().getBooleanExtra("isPlaying", false);

        // Info counts as missing only when both artist and title are null or empty. For example,
        // an empty artist with a title of "A" still shows the info layout.
        if ((artist == null || artist.equals("")) && (title == null || title.equals(""))) {
            mInfoLayout.setVisibility(View.GONE);
            mInfoEmpty.setVisibility(View.VISIBLE);

            // With nothing to control, play, next and previous are disabled, and the icons stay as
            // laid out because changePlayStatus is not called in this branch.
            mPlayImg.setEnabled(false);
            mNextImg.setEnabled(false);
            mPrevImg.setEnabled(false);
        } else {
            mInfoLayout.setVisibility(View.VISIBLE);
            mInfoEmpty.setVisibility(View.GONE);

            mArtist.setText(artist);
            mTitle.setText(title);

            changePlayStatus(isPlaying);
        }
    }

    public void onPrev(View v) {
        sendMessageToPhone(Constants.MESSAGE_PATH, Constants.SEND_MESSAGE_PREV);
    }

    public void onPlay(View v) {
        sendMessageToPhone(Constants.MESSAGE_PATH, Constants.SEND_MESSAGE_PLAY);
    }

    public void onPause(View v) {
        sendMessageToPhone(Constants.MESSAGE_PATH, Constants.SEND_MESSAGE_PAUSE);
    }

    public void onNext(View v) {
        sendMessageToPhone(Constants.MESSAGE_PATH, Constants.SEND_MESSAGE_NEXT);
    }

    /**
     * true shows pause and hides play, meaning playback is running; false shows play and hides
     * pause.
     */
    private void changePlayStatus(boolean isClickPlay) {
        if (isClickPlay) {
            mPlayImg.setVisibility(View.GONE);
            mPauseImg.setVisibility(View.VISIBLE);
        } else {
            mPlayImg.setVisibility(View.VISIBLE);
            mPauseImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void openDialog(int limitCode) {

    }

    @Override
    public void onDisconnected() {
        // Losing the phone connection removes the playback notification, using the same id that
        // NotificationBuilder posts it with.
        NotificationManagerCompat.from(mContext).cancel(NotificationBuilder.NOTIFICATION_ID);
    }

    @Override
    public void onLimitCode(int limitCode) {

    }

    public class PlayerDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A missing isPlaying extra counts as stopped, so the play icon is shown.
                boolean isPlaying = intent.getBooleanExtra("isPlaying", false);
                String type = intent.getStringExtra("type");

                changePlayStatus(isPlaying);

                // A type of Radio hides previous, while any other or missing type shows it again.
                if (type != null && type.equals("Radio")) {
                    mPrevImg.setVisibility(View.GONE);
                } else {
                    mPrevImg.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
