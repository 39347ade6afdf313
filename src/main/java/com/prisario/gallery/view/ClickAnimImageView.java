/*
 * Gives an image view a press animation, which callers start by calling playClickAnimation.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that answers a tap with a short shrink and spring back.
 */
public class ClickAnimImageView extends AppCompatImageView {

    private static final float PRESSED_SCALE = 0.9f;
    private static final long HALF_DURATION = 100;

    public ClickAnimImageView(Context context) {
        super(context);
    }

    public ClickAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playClickAnimation() {
        // withEndAction chains the spring back, so it starts only once the shrink to 0.9 ends: 100
        // ms down plus 100 ms up, 200 ms in all.
        animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(HALF_DURATION)
                .withEndAction(() -> animate().scaleX(1f).scaleY(1f).setDuration(HALF_DURATION));
    }
}
