/*
 * Marks a region of a fitted picture, either by dragging a preset shape's square bounds (mode 2)
 * or by tracing a free outline (mode 1). Touches are mapped into picture pixels, so the bounds and
 * the traced path both live in picture coordinates. On release the trace is closed and the
 * listener is told. The result fills the current outline into a mask for the inherited cut.
 */
package com.prisario.photoeditor.view.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.prisario.gallery.R;

import shape.StickerShape;

/**
 * The cutout's shape tab: in mode 2 a shape over the middle of the picture, moved by the finger;
 * in mode 1 (no shape) an outline the finger draws. The result is the picture inside the outline,
 * cropped to it.
 */
public class CutoutShapeView extends CutoutView {

    public interface OnCutoutShapeListener {
        /** The outline changed: there is a new sticker to save. */
        void enableSaveButton();
    }

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path freehand = new Path();
    private final RectF shapeBounds = new RectF();
    /**
     * The last touch point in picture pixels, written after every event, so each move is measured
     * from the event before it.
     */
    private final float[] last = new float[2];
    private OnCutoutShapeListener listener;
    private StickerShape shape;
    private int mode = 2;

    public CutoutShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3);
        outlinePaint.setColor(ContextCompat.getColor(context, R.color.accent));
    }

    public void setListener(OnCutoutShapeListener listener) {
        this.listener = listener;
    }

    /** The picture, its shape a square of four fifths of its shorter side in its middle. */
    @Override
    public void setBitmap(Bitmap bitmap) {
        // For a 1000 by 600 picture the side is 480, offset by 260 and 60, giving bounds 260, 60,
        // 740, 540.
        float side = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 0.8f;
        shapeBounds.set(0, 0, side, side);
        shapeBounds.offset((bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2);
        // setPicture rather than the parent's setBitmap, so no marks bitmap is made and nothing
        // goes into StickerManager's history.
        setPicture(bitmap);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public int getMode() {
        return mode;
    }

    public void setShape(StickerShape shape) {
        this.shape = shape;
        invalidate();
    }

    public StickerShape getShape() {
        return shape;
    }

    private Path outline() {
        // In mode 2 a shape must have been set first, as both drawing and the result read it here.
        return mode == 2 ? shape.getPath(shapeBounds) : freehand;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] point = toPicture(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mode == 1) {
                    // Each new touch starts the outline over, so only the latest trace counts.
                    freehand.reset();
                    freehand.moveTo(point[0], point[1]);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    freehand.lineTo(point[0], point[1]);
                } else {
                    // Deltas in picture pixels keep the shape under the finger at any fit scale.
                    shapeBounds.offset(point[0] - last[0], point[1] - last[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Closing joins the trace's end to its start so the fill covers the enclosed area;
                // a listener must have been set by now.
                freehand.close();
                listener.enableSaveButton();
                break;
            default:
                break;
        }
        last[0] = point[0];
        last[1] = point[1];
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (picture == null) {
            return;
        }
        canvas.drawBitmap(picture, fit, null);
        // The outline is in picture pixels, so it is drawn through fit, which also scales its
        // stroke width.
        canvas.concat(fit);
        canvas.drawPath(outline(), outlinePaint);
    }

    @Override
    public Bitmap getResultBitmap() {
        // A mask the picture's size, opaque only inside the outline, which cut reads pixel for
        // pixel.
        Bitmap mask = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        new Canvas(mask).drawPath(outline(), fill);
        return cut(picture, mask);
    }
}
