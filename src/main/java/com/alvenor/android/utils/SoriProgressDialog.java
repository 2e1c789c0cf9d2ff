package com.alvenor.android.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A progress bar centred over a screen's layout, shown while that screen loads.
 */
public class SoriProgressDialog {
    private final Context context;
    private final ProgressBar progressBar;

    public SoriProgressDialog(Context context) {
        this.context = context;
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Returns the layout wrapped together with the progress bar, hidden until viewDialog.
     */
    public View createView(ViewGroup layout) {
        FrameLayout frame = new FrameLayout(context);
        frame.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    public void viewDialog() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void closeDialog() {
        progressBar.setVisibility(View.GONE);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
