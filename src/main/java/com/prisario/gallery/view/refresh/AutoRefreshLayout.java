package com.prisario.gallery.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import data.MediaCache;

/**
 * Pull-to-refresh over a media list that does the refresh itself: a pull has the media read
 * again, which posts a DataChangeEvent; the pages reload on it and end the spinner with
 * setRefreshing(false).
 */
public class AutoRefreshLayout extends SwipeRefreshLayout {

    public AutoRefreshLayout(Context context) {
        this(context, null);
    }

    public AutoRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(() -> MediaCache.getInstance().refresh());
    }

    /**
     * The list may sit deeper than this layout's direct child, so whether it can still scroll up
     * (and a pull must scroll it rather than refresh) is asked of the list itself.
     */
    public void attachTarget(View target) {
        setOnChildScrollUpCallback((parent, child) -> target.canScrollVertically(-1));
    }

    /** No pull while locked, e.g. while items are being selected. */
    public void setLocked(boolean locked) {
        setEnabled(!locked);
    }
}
