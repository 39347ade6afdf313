package com.prisario.photoeditor.view.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import brush.BlankLayer;
import brush.BrushItem;
import brush.ImageLayer;
import doodle.BrushManager;
import doodle.PenConfig;

/**
 * The doodle over the collage. While drawing is on, each stroke is drawn with the pen (the layer)
 * as the pen is set then, and handed to BrushManager for undo; commit makes the strokes part of
 * the doodle, and setPath shows the given strokes in place of those not yet applied.
 */
public class DrawBlankView extends View {

    /** A stroke as it was drawn: its pen and the pen's settings then. */
    private static final class Stroke {
        final BrushItem layer;
        final Bitmap pattern;
        final float width;
        final int color;
        final float spacing;
        final float hardness;
        final Path path = new Path();

        Stroke(BrushItem layer, Bitmap pattern, PenConfig config) {
            this.layer = layer;
            this.pattern = pattern;
            this.width = layer instanceof BlankLayer ? config.getEraserWidth()
                    : layer instanceof ImageLayer ? config.getImagePreview() : config.getBlankPreview();
            this.color = config.getColor();
            this.spacing = config.getSpacing();
            this.hardness = config.getHardness();
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Stroke> strokes = new ArrayList<>();
    private PenConfig penConfig;
    private BrushItem layer;
    private Bitmap doodle;
    private Stroke current;
    private boolean drawingEnabled;

    public DrawBlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPenConfig(PenConfig penConfig) {
        this.penConfig = penConfig;
    }

    public BrushItem getLayer() {
        return layer;
    }

    public void setLayer(BrushItem layer) {
        this.layer = layer;
    }

    public void setDrawingEnabled(boolean drawingEnabled) {
        this.drawingEnabled = drawingEnabled;
    }

    /** Shows these strokes (as BrushManager gives them) in place of those not applied; null shows none. */
    public void setPath(List<Object> state) {
        strokes.clear();
        if (state != null) {
            for (Object stroke : state) {
                strokes.add((Stroke) stroke);
            }
        }
        invalidate();
    }

    /** Makes the strokes not yet applied part of the doodle. */
    public void commit() {
        if (doodle == null) {
            doodle = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(doodle);
        for (Stroke stroke : strokes) {
            draw(canvas, stroke);
        }
        strokes.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawingEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ImageLayer image = layer instanceof ImageLayer ? (ImageLayer) layer : null;
                current = new Stroke(layer, image == null || image.getDownloadItem() == null ? null
                        : image.getDownloadItem().loadPattern(getContext()), penConfig);
                current.path.moveTo(event.getX(), event.getY());
                strokes.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                current.path.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                current.path.lineTo(event.getX(), event.getY());
                BrushManager.getInstance().add(current);
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void draw(Canvas canvas, Stroke stroke) {
        if (stroke.layer instanceof ImageLayer) {
            if (stroke.pattern == null) {
                return;
            }
            // Stamps of the pattern, each as large as the pen, spacing of them to a stamp's length.
            PathMeasure measure = new PathMeasure(stroke.path, false);
            float step = Math.max(1, stroke.width / stroke.spacing);
            float[] at = new float[2];
            float half = stroke.width / 2;
            for (float distance = 0; distance <= measure.getLength(); distance += step) {
                measure.getPosTan(distance, at, null);
                canvas.drawBitmap(stroke.pattern, null, new RectF(at[0] - half, at[1] - half, at[0] + half, at[1] + half), null);
            }
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(stroke.width);
        paint.setColor(stroke.color);
        boolean eraser = stroke.layer instanceof BlankLayer;
        paint.setXfermode(eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        paint.setMaskFilter(!eraser && stroke.hardness > 0 ? new BlurMaskFilter(stroke.width * stroke.hardness / 2, BlurMaskFilter.Blur.NORMAL) : null);
        canvas.drawPath(stroke.path, paint);
        paint.setXfermode(null);
        paint.setMaskFilter(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The strokes go on a layer of their own, so the eraser clears the doodle and not what lies below.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        if (doodle != null) {
            canvas.drawBitmap(doodle, 0, 0, null);
        }
        for (Stroke stroke : strokes) {
            draw(canvas, stroke);
        }
        canvas.restoreToCount(saved);
    }
}
