package com.prisario.gallery.module.slide.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The slideshow's stage over the preview's pager: the slideshow shows its pictures in it, and a tap on it stops the show. */
public class SlideTouchLayout extends FrameLayout {

    public SlideTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
