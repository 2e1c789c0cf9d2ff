/*
 * Wraps the given bitmap in a BitmapDrawable built with the view's resources and shows it. A null
 * bitmap removes the drawable instead.
 */
package com.alvenor.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The player's album jacket. setBG(null) clears it.
 */
public class BGView extends ImageView {

    public BGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBG(Bitmap bitmap) {
        setImageDrawable(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
    }
}
