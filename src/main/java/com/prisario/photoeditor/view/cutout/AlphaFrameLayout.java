package com.prisario.photoeditor.view.cutout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The cutout's row of the marks' opacity: its button shows and hides it, unless the tab locks it away. */
public class AlphaFrameLayout extends FrameLayout {

    private boolean alphaShown;
    private boolean locked;

    public AlphaFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void toggleAlpha() {
        if (!locked) {
            alphaShown = !alphaShown;
            update();
        }
    }

    public boolean isAlphaShown() {
        return alphaShown;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        update();
    }

    private void update() {
        setVisibility(alphaShown && !locked ? VISIBLE : GONE);
    }
}
