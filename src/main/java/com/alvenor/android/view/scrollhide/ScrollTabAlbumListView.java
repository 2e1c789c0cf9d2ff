package com.alvenor.android.view.scrollhide;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The album list under a hiding tab bar.
 */
public class ScrollTabAlbumListView extends ScrollTabBaseListView {

    public ScrollTabAlbumListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
