package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a RecyclerView and turns a sideways drag over its items into a drag-select: the finger
 * sweeps a range of items from the one it started on. Vertical drags stay with the list, which
 * scrolls as usual. Only on while enabled, that is while the list is in select mode.
 */
public class SlidingSelectLayout extends FrameLayout {

    public interface OnSlideSelectListener {
        void onSlideStart(int position);

        void onSlidePosition(int position);

        void onSlideRange(int fromPosition, int toPosition);

        void onSlideEnd();
    }

    private final int touchSlop;
    private final int[] location = new int[2];
    private final int[] listLocation = new int[2];
    private OnSlideSelectListener listener;
    private RecyclerView recyclerView;
    private boolean slideEnabled;
    private boolean sliding;
    private float downX;
    private float downY;
    private int startPosition;
    private int lastPosition;

    public SlidingSelectLayout(Context context) {
        this(context, null);
    }

    public SlidingSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideSelectListener(OnSlideSelectListener listener) {
        this.listener = listener;
    }

    public void setSlideEnabled(boolean enabled) {
        this.slideEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!slideEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                sliding = false;
                startPosition = positionAt(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                // Mostly sideways and started on an item: the drag selects instead of scrolling.
                if (!sliding && startPosition != RecyclerView.NO_POSITION && dx > touchSlop && dx > dy) {
                    sliding = true;
                    lastPosition = startPosition;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    listener.onSlideStart(startPosition);
                }
                break;
            default:
                break;
        }
        return sliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!sliding) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = positionAt(event);
                if (position != RecyclerView.NO_POSITION && position != lastPosition) {
                    lastPosition = position;
                    listener.onSlidePosition(position);
                    listener.onSlideRange(startPosition, position);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                listener.onSlideEnd();
                break;
            default:
                break;
        }
        return true;
    }

    /** Adapter position of the item under the touch, or NO_POSITION between items. */
    private int positionAt(MotionEvent event) {
        if (recyclerView == null) {
            recyclerView = findRecyclerView(this);
        }
        // The list may sit deeper in this layout, so the touch is moved into its coordinates.
        getLocationOnScreen(location);
        recyclerView.getLocationOnScreen(listLocation);
        float x = event.getX() + location[0] - listLocation[0];
        float y = event.getY() + location[1] - listLocation[1];
        View child = recyclerView.findChildViewUnder(x, y);
        return child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
    }

    private static RecyclerView findRecyclerView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findRecyclerView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
