package com.prisario.photoeditor.view.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import model.MirrorItem;

/**
 * A square showing the picture (its middle, cropped to fill) with a mirror: a part of it drawn
 * again reflected over the rest, under the mirror's overlay when it has one.
 */
public class MirrorView extends View {

    /** By type: the part kept (left, top, right, bottom, as fractions) and the reflections of it (1 across, 2 up and down). */
    private static final float[][] PARTS = {{0, 0, 1, 1}, {0, 0, .5f, 1}, {.5f, 0, 1, 1}, {0, 0, 1, .5f}, {0, .5f, 1, 1}, {0, 0, .5f, .5f}};
    private static final int[][] REFLECTIONS = {{}, {1}, {1}, {2}, {2}, {1, 2, 3}};

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private Bitmap overlay;
    private MirrorItem item;

    public MirrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setItem(Bitmap overlay, MirrorItem item) {
        this.overlay = overlay;
        this.item = item;
        invalidate();
    }

    /** The view drawn into a width by height picture, its pixels scaled by scaleX and scaleY. */
    public Bitmap exportBitmap(float scaleX, float scaleY, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.scale(scaleX, scaleY);
        drawMirror(canvas);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawMirror(canvas);
    }

    private void drawMirror(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        float scale = Math.max(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        Matrix fill = new Matrix();
        fill.setScale(scale, scale);
        fill.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
        int type = item == null ? 0 : item.getType();
        float[] part = PARTS[type];
        int[] reflections = REFLECTIONS[type];
        for (int i = -1; i < reflections.length; i++) {
            int reflection = i < 0 ? 0 : reflections[i];
            canvas.save();
            canvas.scale((reflection & 1) != 0 ? -1 : 1, (reflection & 2) != 0 ? -1 : 1, w / 2f, h / 2f);
            canvas.clipRect(part[0] * w, part[1] * h, part[2] * w, part[3] * h);
            canvas.drawBitmap(bitmap, fill, paint);
            canvas.restore();
        }
        if (overlay != null) {
            canvas.drawBitmap(overlay, null, new Rect(0, 0, w, h), paint);
        }
    }
}
