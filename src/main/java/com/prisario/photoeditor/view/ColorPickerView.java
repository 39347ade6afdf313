package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The eyedropper: over a picture of the collage, a ring the finger moves shows the colour under
 * it; the listener hears each colour, and the end of the pick when the finger lifts.
 */
public class ColorPickerView extends View {

    public interface ColorPickerListener {
        /** The colour under the ring. */
        void onColorChanged(int color);

        void hideColorPicker();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorPickerListener listener;
    private Bitmap source;
    private float x;
    private float y;
    private int color;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    /** The picture to pick from, as large as this view. */
    public void setSource(Bitmap source) {
        this.source = source;
    }

    /** The ring starts in the middle, on the colour there. */
    public void start() {
        pick(source.getWidth() / 2f, source.getHeight() / 2f);
    }

    private void pick(float atX, float atY) {
        x = Math.max(0, Math.min(source.getWidth() - 1, atX));
        y = Math.max(0, Math.min(source.getHeight() - 1, atY));
        color = source.getPixel((int) x, (int) y);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pick(event.getX(), event.getY());
        listener.onColorChanged(color);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            listener.hideColorPicker();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (source == null) {
            return;
        }
        canvas.drawBitmap(source, 0, 0, null);
        float radius = 24 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(x, y - radius * 2, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 6);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(x, y - radius * 2, radius, paint);
        canvas.drawCircle(x, y, radius / 4, paint);
    }
}
