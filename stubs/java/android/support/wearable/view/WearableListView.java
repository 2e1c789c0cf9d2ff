/*
 * Stand-in for the Wear support library's WearableListView (the library is not served): a vertical
 * RecyclerView whose row taps reach a ClickListener, whose scrolling reports the absolute offset
 * and the central position, and whose rows that implement OnCenterProximityListener hear when they
 * become or stop being the central one.
 */
package android.support.wearable.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WearableListView extends RecyclerView {

    public abstract static class Adapter extends RecyclerView.Adapter<ViewHolder> {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface ClickListener {
        void onClick(ViewHolder viewHolder);

        /**
         * This stub never calls onTopEmptyRegionClick, unlike the Wear library's list, which calls
         * it when the empty area above the first row is tapped.
         */
        void onTopEmptyRegionClick();
    }

    public interface OnScrollListener {
        void onScroll(int scroll);

        void onAbsoluteScrollChange(int centerPosition);

        void onScrollStateChanged(int scrollState);

        void onCentralPositionChanged(int centralPosition);
    }

    public interface OnCenterProximityListener {
        void onCenterPosition(boolean animate);

        void onNonCenterPosition(boolean animate);
    }

    private ClickListener mClickListener;
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private int mCentralPosition = -1;

    public WearableListView(Context context) {
        this(context, null);
    }

    public WearableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mClickListener != null) {
                            mClickListener.onClick((ViewHolder) getChildViewHolder(v));
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                for (OnScrollListener listener : mScrollListeners) {
                    listener.onScroll(dy);
                    listener.onAbsoluteScrollChange(computeVerticalScrollOffset());
                }
                // This stub only finds and reports the central row. The Wear library's list also
                // scrolls so that the nearest row settles in the center when scrolling stops, but
                // this stub never moves the rows itself.
                updateCentralPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                for (OnScrollListener listener : mScrollListeners) {
                    listener.onScrollStateChanged(newState);
                }
            }
        });
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateCentralPosition();
    }

    /**
     * The central row is the one whose middle lies nearest the middle of the list.
     */
    private void updateCentralPosition() {
        int center = getHeight() / 2;
        int central = -1;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - center);
            if (distance < best) {
                best = distance;
                central = getChildAdapterPosition(child);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OnCenterProximityListener) {
                if (getChildAdapterPosition(child) == central) {
                    ((OnCenterProximityListener) child).onCenterPosition(false);
                } else {
                    ((OnCenterProximityListener) child).onNonCenterPosition(false);
                }
            }
        }
        if (central != -1 && central != mCentralPosition) {
            mCentralPosition = central;
            for (OnScrollListener listener : mScrollListeners) {
                listener.onCentralPositionChanged(central);
            }
        }
    }
}
