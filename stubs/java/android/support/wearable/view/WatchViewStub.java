/*
 * Stand-in for the Wear support library's WatchViewStub (the library is not served). Once attached
 * to its window it inflates the layout named by its rectLayout attribute into itself and then calls
 * its OnLayoutInflatedListener.
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class WatchViewStub extends FrameLayout {

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }

    private int mRectLayout;
    private boolean mInflated = false;
    private OnLayoutInflatedListener mListener;

    public WatchViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("rectLayout".equals(attrs.getAttributeName(i))) {
                mRectLayout = attrs.getAttributeResourceValue(i, 0);
            }
        }
    }

    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mInflated && mRectLayout != 0) {
            mInflated = true;
            LayoutInflater.from(getContext()).inflate(mRectLayout, this, true);
            if (mListener != null) {
                mListener.onLayoutInflated(this);
            }
        }
    }
}
