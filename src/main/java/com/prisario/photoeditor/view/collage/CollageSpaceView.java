package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** The room the collage canvas has: once it knows its size, a canvas too high for it is scaled down to fit. */
public class CollageSpaceView extends FrameLayout {

    private View targetView;

    public CollageSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (targetView != null && targetView.getLayoutParams().height > h) {
            float scale = (float) h / targetView.getLayoutParams().height;
            targetView.setScaleX(scale);
            targetView.setScaleY(scale);
        }
    }
}
