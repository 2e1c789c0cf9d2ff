/*
 * Shows a two-row WearableListView menu built from parallel icon and title lists. A tap starts the
 * screen found at the tapped row's position in MENU_SCREENS.
 */
package com.alvenor.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.WearableListView;

import java.util.ArrayList;

/**
 * Main menu: the play list and the player. A tap opens that screen.
 */
public class MainActivity extends BaseActivity {
    /**
     * Indexed by row position, so its order must match the icon and title lists built in onCreate:
     * row 0 opens PlaylistActivity and row 1 opens PlayerActivity.
     */
    private static final Class<?>[] MENU_SCREENS = {PlaylistActivity.class, PlayerActivity.class};

    private WearableListView mListView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<Integer> icons = new ArrayList<>();
        icons.add(R.drawable.ic_menu_list);
        icons.add(R.drawable.ic_menu_player);
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.menu_list));
        titles.add(getString(R.string.menu_player));

        mListView = new WearableListView(this);
        mListView.setAdapter(new MenuListAdapter(this, icons, titles));
        mListView.setClickListener(new WearableListView.ClickListener() {
            @Override
            public void onClick(WearableListView.ViewHolder viewHolder) {
                startActivity(new Intent(MainActivity.this, MENU_SCREENS[viewHolder.getLayoutPosition()]));
            }

            @Override
            public void onTopEmptyRegionClick() {

            }
        });
        // The list view itself is the whole content; no layout resource is inflated.
        setContentView(mListView);
    }
}
