package com.prisario.gallery.view.dragview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The preview's frame, which the user drags vertically: the picture follows the finger while
 * the background and the linked bars fade; let go far enough down, the listener dismisses the
 * preview, far enough up, it shows the details; otherwise all goes back.
 */
public class SlideUpLayout extends FrameLayout {

    public interface SlideUpListener {
        void onDismiss();

        void onDetail();
    }

    private final List<View> linkedViews = new ArrayList<>();
    private final int touchSlop;
    private final float threshold;
    private SlideUpListener listener;
    private View background;
    private View content;
    private float downX;
    private float downY;

    public SlideUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 96 * getResources().getDisplayMetrics().density;
    }

    public void setSlideUpListener(SlideUpListener listener) {
        this.listener = listener;
    }

    /** background fades and content follows the finger. */
    public void setDragViews(View background, View content) {
        this.background = background;
        this.content = content;
    }

    /** A view that fades with the background, such as a bar over the picture. */
    public void addLinkedView(View view) {
        linkedViews.add(view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            float dy = Math.abs(event.getY() - downY);
            return dy > touchSlop && dy > 2 * Math.abs(event.getX() - downX);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getY() - downY;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            drag(dy);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            drag(0);
            if (listener != null && event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > threshold) {
                if (dy > 0) {
                    listener.onDismiss();
                } else {
                    listener.onDetail();
                }
            }
        }
        return true;
    }

    /** Without drag views (none were set) only the linked views fade. */
    private void drag(float dy) {
        float alpha = 1f - Math.min(1f, Math.abs(dy) / (3 * threshold));
        if (content != null) {
            content.setTranslationY(dy);
            background.setAlpha(alpha);
        }
        for (View view : linkedViews) {
            view.setAlpha(alpha);
        }
    }
}
