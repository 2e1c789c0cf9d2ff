package com.alvenor.android.view.scrollhide;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A my-music list under a hiding tab bar, which knows whether it lists downloads and its list type.
 */
public class ScrollTabPlayControlListView extends ScrollTabBaseListView {
    private boolean alvenorDownloadMusic;
    private int listType;

    public ScrollTabPlayControlListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlvenorDownloadMusic(boolean alvenorDownloadMusic) {
        this.alvenorDownloadMusic = alvenorDownloadMusic;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }
}
