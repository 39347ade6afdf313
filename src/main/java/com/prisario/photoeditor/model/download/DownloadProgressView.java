package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Over a resource's cell, its download state: 0 not downloaded (a dot to tap), 1 waiting (the
 * cell dimmed), 2 downloading (the part done as an arc), 3 on the device (nothing).
 */
public class DownloadProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state;
    private float progress;

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    /** The part downloaded, 0 to 1. */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (state == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF42A5F5);
            canvas.drawCircle(getWidth() - size / 8, size / 8, size / 10, paint);
        } else if (state == 1 || state == 2) {
            canvas.drawColor(0x88000000);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(size / 16);
            paint.setColor(0xFFFFFFFF);
            float r = size / 5;
            canvas.drawArc(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r, -90,
                    state == 2 ? 360 * progress : 0, false, paint);
        }
    }
}
