package com.prisario.photoeditor.view.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import brush.TextSticker;
import helper.ImageUtils;
import manager.StickerManager;

/**
 * The cutout's paint tab: the picture fitted in the view, and over it the marks of the part to
 * keep, painted (or wiped) with the brush, a little above the finger so it stays in sight. Each
 * stroke goes into StickerManager's history. The result is the picture where it is marked,
 * transparent elsewhere, cropped to the marks.
 */
public class CutoutView extends View {

    /**
     * The pen: its size and the marks' opacity (1 to 100), its size's and offset's bounds in
     * pixels, and the bounds of a zoom, kept though this view shows the picture fitted, unzoomed.
     */
    public static class PaintConfig {
        private float maxScale;
        private float minScale;
        private int minPenSize;
        private int maxPenSize;
        private int penSize;
        private int minOffset;
        private int maxOffset;
        private int alpha;

        public PaintConfig setMaxScale(float maxScale) {
            this.maxScale = maxScale;
            return this;
        }

        public PaintConfig setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public PaintConfig setMinPenSize(int minPenSize) {
            this.minPenSize = minPenSize;
            return this;
        }

        public PaintConfig setMaxPenSize(int maxPenSize) {
            this.maxPenSize = maxPenSize;
            return this;
        }

        public PaintConfig setPenSize(int penSize) {
            this.penSize = penSize;
            return this;
        }

        public int getPenSize() {
            return penSize;
        }

        public PaintConfig setMinOffset(int minOffset) {
            this.minOffset = minOffset;
            return this;
        }

        public PaintConfig setMaxOffset(int maxOffset) {
            this.maxOffset = maxOffset;
            return this;
        }

        public PaintConfig setAlpha(int alpha) {
            this.alpha = alpha;
            return this;
        }

        /** The pen's width on screen. */
        float getPenWidth() {
            return minPenSize + (maxPenSize - minPenSize) * penSize / 100f;
        }

        /** How far above the finger the pen paints: further as the pen grows. */
        float getOffset() {
            return minOffset + (maxOffset - minOffset) * penSize / 100f;
        }
    }

    private final PaintConfig paintConfig = new PaintConfig();
    private final Paint overlayPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /** From the picture's pixels to the view's. */
    protected final Matrix fit = new Matrix();
    protected Bitmap picture;
    private Bitmap marks;
    private Paint brush;
    private final Path stroke = new Path();

    public CutoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaintConfig getPaintConfig() {
        return paintConfig;
    }

    /** The picture, with no marks yet: the first step of the history. */
    public void setBitmap(Bitmap bitmap) {
        setPicture(bitmap);
        marks = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        StickerManager.getInstance().record(marks.copy(Bitmap.Config.ARGB_8888, false));
    }

    protected void setPicture(Bitmap bitmap) {
        picture = bitmap;
        fitPicture();
        invalidate();
    }

    /** The brush: TextSticker marks, ImageSticker wipes the marks. */
    public void setBrush(Paint brush) {
        this.brush = brush;
    }

    /** Shows the marks of a step of the history. */
    public void restoreState(Bitmap state) {
        marks = state.copy(Bitmap.Config.ARGB_8888, true);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        fitPicture();
    }

    private void fitPicture() {
        if (picture == null || getWidth() == 0) {
            return;
        }
        ImageUtils.fitCenter(fit, picture.getWidth(), picture.getHeight(), getWidth(), getHeight());
    }

    /** The picture's pixel under the view's point. */
    protected float[] toPicture(float x, float y) {
        return ImageUtils.toPicture(fit, x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (brush == null) {
            brush = new TextSticker(getContext());
        }
        float[] point = toPicture(event.getX(), event.getY() - paintConfig.getOffset());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            stroke.reset();
            stroke.moveTo(point[0], point[1]);
        }
        stroke.lineTo(point[0], point[1]);
        brush.setStrokeWidth(toPicture(paintConfig.getPenWidth()));
        new Canvas(marks).drawPath(stroke, brush);
        stroke.reset();
        stroke.moveTo(point[0], point[1]);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            StickerManager.getInstance().record(marks.copy(Bitmap.Config.ARGB_8888, false));
        }
        invalidate();
        return true;
    }

    /** How many picture pixels lie under that many of the view's. */
    private float toPicture(float pixels) {
        float[] values = new float[9];
        fit.getValues(values);
        return pixels / values[Matrix.MSCALE_X];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (picture == null) {
            return;
        }
        canvas.drawBitmap(picture, fit, null);
        overlayPaint.setAlpha(paintConfig.alpha * 255 / 100);
        canvas.drawBitmap(marks, fit, overlayPaint);
    }

    public Bitmap getResultBitmap() {
        return cut(picture, marks);
    }

    /** The picture where the mask is opaque, transparent elsewhere, cropped to the mask's bounds. */
    protected static Bitmap cut(Bitmap picture, Bitmap mask) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        int[] kept = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        mask.getPixels(kept, 0, width, 0, 0, width, height);
        int left = width, top = height, right = 0, bottom = 0;
        for (int i = 0; i < pixels.length; i++) {
            int alpha = Math.min(pixels[i] >>> 24, kept[i] >>> 24);
            pixels[i] = alpha << 24 | pixels[i] & 0xFFFFFF;
            if (alpha > 0) {
                left = Math.min(left, i % width);
                right = Math.max(right, i % width + 1);
                top = Math.min(top, i / width);
                bottom = Math.max(bottom, i / width + 1);
            }
        }
        if (right <= left) {
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        }
        return Bitmap.createBitmap(pixels, top * width + left, width, right - left, bottom - top, Bitmap.Config.ARGB_8888);
    }
}
