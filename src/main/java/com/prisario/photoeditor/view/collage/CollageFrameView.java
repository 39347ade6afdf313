/*
 * Holds the chosen frame and its drawable, looked up once per setFrame through FrameDrawables, and
 * stretches that drawable over the whole view in onDraw. Every setFrame call, including one with
 * null or with the same frame, posts a FrameChangedEvent on the shared EventBus.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.photoeditor.entity.FrameBean;

import event.EventBus;
import event.FrameChangedEvent;
import g9.FrameDrawables;

/** The frame over the collage, stretched to its edges; the frame pages hear when it changes. */
public class CollageFrameView extends View {

    private FrameBean.Frame frame;
    private Drawable drawable;

    public CollageFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameBean.Frame getSelectedFrame() {
        return frame;
    }

    /** null takes the frame away. */
    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        drawable = frame == null ? null : FrameDrawables.getDrawable(getContext(), frame);
        invalidate();
        EventBus.getInstance().post(new FrameChangedEvent());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable != null) {
            // Bounds are set on each draw so the frame follows any change in the view's size.
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
    }
}
