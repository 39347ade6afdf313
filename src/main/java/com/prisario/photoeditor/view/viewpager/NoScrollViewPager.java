package com.prisario.photoeditor.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A pager whose pages may be kept from swiping, and whose page changes may be made without sliding. */
public class NoScrollViewPager extends ViewPager {

    private boolean scrollEnabled = true;
    private boolean flingEnabled = true;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    /** Whether a page change slides to the page, rather than jumping there. */
    public void setFlingEnabled(boolean enabled) {
        flingEnabled = enabled;
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, flingEnabled);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollEnabled && super.onTouchEvent(event);
    }
}
