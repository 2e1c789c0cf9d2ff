/*
 * Menu row view that dims itself when it is away from the centre of a WearableListView. The
 * centred row shows its icon at full opacity with white text, and every other row shows its icon
 * at 30% opacity with the grey unselected colour.
 */
package com.alvenor.android;

import android.content.Context;
import android.graphics.Color;
import android.support.wearable.view.WearableListView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuListItemView extends LinearLayout implements WearableListView.OnCenterProximityListener {

    private TextView mMenu;
    private ImageView mIcon;
    private final int mUnselectedCircleColor = Color.parseColor("#777777");
    private final int mSelectedCircleColor = Color.parseColor("#ffffff");

    public MenuListItemView(Context context) {
        this(context, null);
    }

    public MenuListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The children are looked up once inflation finishes, so this view must be inflated from a
        // layout holding the icon and menu views before any proximity callback reaches it.
        mIcon = (ImageView) findViewById(R.id.icon);
        mMenu = (TextView) findViewById(R.id.menu);
    }

    @Override
    public void onCenterPosition(boolean animate) {
        mIcon.setAlpha(1.0f);
        mMenu.setTextColor(mSelectedCircleColor);
    }

    @Override
    public void onNonCenterPosition(boolean animate) {
        mIcon.setAlpha(0.3f);
        mMenu.setTextColor(mUnselectedCircleColor);
    }

}
