/*
 * Shows a degree ruler whose value is clamped to plus or minus MAX; setProgress is the one path
 * for both code and finger changes, and it reports every value to the listener. A touch down
 * starts tracking and remembers x, each move turns the pixel shift into degrees through tick, and
 * up or cancel ends tracking. onDraw shifts the ticks by the current value so that value sits
 * under the middle cursor.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ruler of degrees from -45 to 45 under a fixed middle cursor: dragging it sideways turns the
 * value, each tick a degree.
 */
public class CursorSeekBar extends View {

    public interface Listener {
        void onStartTracking(CursorSeekBar seekBar);

        void onStopTracking(CursorSeekBar seekBar);

        /** fromUser is false for a value the code set. */
        void onProgressChanged(CursorSeekBar seekBar, float progress, boolean fromUser);
    }

    private static final float MAX = 45;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Listener listener;
    private float progress;
    private float lastX;

    public CursorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDisplayMetrics().density * 12);
    }

    public void setOnSeekBarChangeListener(Listener listener) {
        this.listener = listener;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress, boolean fromUser) {
        // Clamping comes before the listener hears: setProgress(50, true) stores and reports 45,
        // and the listener is called even when the value did not change.
        this.progress = Math.max(-MAX, Math.min(MAX, progress));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, this.progress, fromUser);
        }
    }

    /** The pixels between two ticks. */
    private float tick() {
        // Divides the width into 100 tick spaces, 90 for the range and 5 spare on each side at 0;
        // a 500px view gives 5px a degree.
        return getWidth() / (2 * MAX + 10);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                if (listener != null) {
                    listener.onStartTracking(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // The ruler follows the finger: dragging it left brings higher degrees under the cursor.
                setProgress(progress + (lastX - event.getX()) / tick(), true);
                // Each move measures from the previous one, so with 5px ticks a 10px drag left
                // adds 2 degrees.
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTracking(this);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getWidth() / 2f;
        float bottom = getHeight();
        for (int degree = (int) -MAX; degree <= MAX; degree++) {
            // With progress 10 and 5px ticks, degree 10 lands on the middle and degree 0 lies 50px
            // left of it.
            float x = middle + (degree - progress) * tick();
            // Every fifth degree, counting from -45, gets a tick twice as long as the others.
            float length = degree % 5 == 0 ? bottom / 3 : bottom / 6;
            canvas.drawLine(x, bottom - length, x, bottom, paint);
        }
        canvas.drawText(Math.round(progress) + "°", middle, paint.getTextSize(), paint);
        canvas.drawRect(middle - 2, bottom / 2, middle + 2, bottom, paint);
    }
}
