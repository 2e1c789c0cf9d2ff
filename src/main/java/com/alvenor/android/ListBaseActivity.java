/*
 * Base screen for watch song lists, showing a header, a WearableListView, a progress bar and an
 * empty-message text, while subclasses handle loading and rows through the abstract hooks. Half a
 * second after creation it calls initTitle and initList, registers a local broadcast receiver and
 * calls requestDataFromPhone. The receiver then routes each broadcast to onReceivedDataFromPhone
 * or onReceivedMessageFromPhone by its type extra. Scroll callbacks slide the header off the top
 * as the list moves and put it back when the first row is centred, and window insets record
 * whether the screen is round for subclasses to read through isRound.
 */
package com.alvenor.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.wearable.view.WearableListView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvenor.android.data.Song;
import com.alvenor.android.define.Constants;

import java.util.ArrayList;

public abstract class ListBaseActivity extends BaseActivity {
    private ProgressBar mProgress = null;
    private TextView mHeader = null;
    protected WearableListView mListView = null;
    protected ListAdt mListAdt = null;
    protected ArrayList<Song> mArySongs = new ArrayList<>();
    protected TextView mTxvEmpty = null;
    private boolean mIsRound = false;
    private IntentFilter messageFilter = new IntentFilter(Constants.LIST_DATA_RECEIVER);
    private MessageReceiver messageReceiver= new MessageReceiver();
    /**
     * Maps a tap to the holder's layout position and hands it to the subclass; taps in the empty
     * area above the first row do nothing.
     */
    private WearableListView.ClickListener mClickListener = new WearableListView.ClickListener() {
		@Override
		public void onClick(WearableListView.ViewHolder viewHolder) {
			int position = viewHolder.getLayoutPosition();
			onClickListItem(position);
		}

		@Override
		public void onTopEmptyRegionClick() {

		}
	};

	/**
	 * The last centred row reported by the list; 0 means the first row, where the header stays in
	 * place.
	 */
	private int centralPosition = 0;
    private WearableListView.OnScrollListener mOnScrollListener = new WearableListView.OnScrollListener() {
		@Override
		public void onAbsoluteScrollChange(int y) {
			// The header follows the scroll only while a row other than the first is centred. For
			// example, y of 40 sets the header's Y to -40, while y of 0 or less leaves it where it
			// was.
			if (centralPosition == 0) {
				restoreHeaderPosition();
			} else {
				if (y > 0) {
					mHeader.setY(-y);
				}
			}
		}

		@Override
		public void onScroll(int i) {

		}

		@Override
		public void onScrollStateChanged(int i) {

		}

		@Override
		public void onCentralPositionChanged(int position) {
			centralPosition = position;
			if (centralPosition == 0) {
				restoreHeaderPosition();
			}
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setAmbientEnabled();

        mHeader = (TextView) findViewById(R.id.header);
        mProgress = (ProgressBar) findViewById(R.id.progress);

        mListView = (WearableListView) findViewById(R.id.list);
        mListView.setClickListener(mClickListener);
		mListView.addOnScrollListener(mOnScrollListener);
        mTxvEmpty = (TextView) findViewById(R.id.txvEmpty);

        // mIsRound starts false and only changes once insets are delivered to this view.
        View v = findViewById(R.id.box);
       /*We need to get the insets to determine the exact screen shape*/
		v.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
			@Override
			public WindowInsets onApplyWindowInsets(View v, WindowInsets windowInsets) {
				if (windowInsets.isRound()) {
					mIsRound = true;
					/** 원형시 Padding setting */

                    /*
                     * 원형의 디바이스의 경우 Layout이 짤리기 때문에 Header의 padding을 지정합니다.
                     **/
					mHeader.setPadding(0, 0, 0, 0);
					mHeader.setGravity(Gravity.CENTER);

                } else {
					mIsRound = false;
				}
				return windowInsets;
			}
		});

        // The handler is created on the main thread, so the work runs there 500 ms later, after
        // onCreate has returned.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
            	// Closed within the delay: onDestroy has already unregistered, so register nothing.
            	if (isDestroyed()) {
            		return;
            	}
            	initTitle();
            	initList();

				// Registering before requestDataFromPhone means a reply broadcast to that request
				// already has a receiver to route it.
				LocalBroadcastManager.getInstance(ListBaseActivity.this).registerReceiver(messageReceiver, messageFilter);

            	requestDataFromPhone();
            }
        }, 500);
    }

	/**
	 * Header TextView를 설정합니다.
	 * @param title 상단바 제목
	 */
	protected void setTitle(String title) {
		mHeader.setText(title);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }

    @Override
    public void onDisconnected() {
        hideProgress();
    }

    @Override
    public void onLimitCode(int limitCode) {
        switch(limitCode) {
            // Only the mobile-network limit stops the spinner; any other code leaves it as it is.
            case Constants.LIMIT_CODE_MOBILE_NETWORK:
                hideProgress();
                break;
            default:
                break;
        }
    }

    public void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        mProgress.setVisibility(View.GONE);
    }

    abstract void initTitle();
    abstract void initList();
	abstract void onClickListItem(int position);
    abstract void requestDataFromPhone();
    abstract void onReceivedMessageFromPhone(Intent intent);
    public abstract void onReceivedDataFromPhone(Intent intent);

    public ArrayList<Song> getLists() {
        return mArySongs;
    }

    @Override
    public void updateDisplay() {
        // In ambient mode the list screen closes instead of staying on screen.
        if(isAmbient()) {
            finish();
        }
    }

    public void showEmpty(String msg, boolean isShow) {
        // isShow true replaces the list with msg; false brings the list back and hides the text,
        // leaving its last message in place.
        if(isShow) {
        	//isShow true를 전달받으면 list를 Gone 처리하고, TextView의 visibility를 변경합니다.
            mListView.setVisibility(View.GONE);
            mTxvEmpty.setText(msg);
            mTxvEmpty.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mTxvEmpty.setVisibility(View.GONE);
        }
    }

	public void showErrorMessage(String msg, boolean isShow) {
		// Errors reuse the empty-state text view, so an error and an empty list look the same on
		// screen.
		showEmpty(msg, isShow);
	}

    public void openPlayer(Context context) {
        Intent intent = new Intent(context, PlayerActivity.class);
        startActivity(intent);
    }

    protected boolean isRound() {
    	return mIsRound;
	}

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String type = intent.getStringExtra(Constants.RECEIVER_TYPE);

                // Broadcasts whose type is missing, empty or any other value are dropped.
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals(Constants.RECEIVER_TYPE_DATA)) {
                        onReceivedDataFromPhone(intent);
                    } else if (type.equals(Constants.RECEIVER_TYPE_MSG)) {
                        onReceivedMessageFromPhone(intent);
                    }
                }
            }
        }
    }

	public void restoreHeaderPosition() {
		mHeader.setY(0);
	}

	public int getCentralPosition() {
		return centralPosition;
	}
}
