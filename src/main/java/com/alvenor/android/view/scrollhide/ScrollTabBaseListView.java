package com.alvenor.android.view.scrollhide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alvenor.android.R;

/**
 * A list under a tab bar that hides as it scrolls. When its adapter is set it adds the header that
 * keeps the first row below the bar, and tells the OnHeaderAddListener.
 */
public class ScrollTabBaseListView extends ListView {

    public interface OnHeaderAddListener {
        void onHeaderAdd(View header);
    }

    private OnHeaderAddListener onHeaderAddListener;
    private View fakeView;
    private boolean useFakeView = true;
    private boolean clickBtnEnable = true;

    public ScrollTabBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderAddListener(OnHeaderAddListener listener) {
        onHeaderAddListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (useFakeView && fakeView == null) {
            fakeView = new View(getContext());
            fakeView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.scroll_tab_height)));
            addHeaderView(fakeView, null, false);
            if (onHeaderAddListener != null) {
                onHeaderAddListener.onHeaderAdd(fakeView);
            }
        }
        super.setAdapter(adapter);
    }

    /**
     * Whether the header is used, and its visibility.
     */
    public void setFakeView(boolean use, int visibility) {
        useFakeView = use;
        if (fakeView != null) {
            fakeView.setVisibility(visibility);
        }
    }

    /**
     * Whether the tab bar's buttons take taps.
     */
    public void setClickBtnEnable(boolean enable) {
        clickBtnEnable = enable;
    }
}
