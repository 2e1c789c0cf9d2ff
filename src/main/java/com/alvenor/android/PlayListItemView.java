/*
 * List row for a WearableListView that highlights the item closest to the centre. Title and artist
 * views are found once after inflation, then the centre-proximity callbacks switch both between
 * full and 30% opacity and toggle the title's selected state.
 */
package com.alvenor.android;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PlayListItemView extends LinearLayout
        implements WearableListView.OnCenterProximityListener {

    private TextView mTxvTitle = null;
    private TextView mTxvArtist = null;

    public PlayListItemView(Context context) {
        this(context, null);
    }

    public PlayListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Lookup must wait until inflation finishes; both callbacks below dereference these
        // fields, so the layout must contain these ids.
        mTxvTitle = (TextView) findViewById(R.id.title);
        mTxvArtist = (TextView) findViewById(R.id.artist);
    }

    @Override
    public void onCenterPosition(boolean animate) {

        // Selected state is what lets a marquee-ellipsized TextView scroll, so only the centred
        // row's title can scroll.
        mTxvTitle.setSelected(true);

        mTxvTitle.setAlpha(1.0f);
        mTxvArtist.setAlpha(1.0f);
    }

    @Override
    public void onNonCenterPosition(boolean animate) {
        mTxvTitle.setSelected(false);

        mTxvTitle.setAlpha(.3f);
        mTxvArtist.setAlpha(.3f);
    }
}
