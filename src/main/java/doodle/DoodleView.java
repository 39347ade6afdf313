package doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import draw.BrushEffect;
import draw.DoodleItem;
import helper.ImageUtils;

/**
 * The mosaic canvas: the picture fitted in the view, the strokes over it painted with their brush
 * (a BrushBitmap) or, with the eraser, with the picture itself. Strokes are undone and redone;
 * save hands on the picture at full size with every stroke.
 */
public class DoodleView extends View {

    public interface DoodleListener {
        void updateUndoRedoState(int undoCount, int redoCount);
    }

    private final Bitmap bitmap;
    /** The picture with the strokes drawn. */
    private final Bitmap canvasBitmap;
    private final BrushBitmap eraser;
    private final DoodleCallback callback;
    private final List<DoodleItem> items = new ArrayList<>();
    private final List<DoodleItem> undone = new ArrayList<>();
    /** From the picture's pixels to the view's. */
    private final Matrix fit = new Matrix();
    private DoodleTouchHandler touchHandler;
    private DoodleListener listener;
    private BrushBitmap brush;
    private BrushMode brushMode = BrushMode.BRUSH;
    private BrushEffect brushEffect;
    private float brushSize = 20;
    private DoodleItem current;

    /** optimizeDrawing: each stroke is painted once into the canvas, as this canvas always does. */
    public DoodleView(Context context, Bitmap bitmap, boolean optimizeDrawing, DoodleCallback callback, DoodleTouchHandler touchHandler) {
        super(context);
        this.bitmap = bitmap;
        this.canvasBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.eraser = new BrushBitmap(bitmap);
        this.callback = callback;
        this.touchHandler = touchHandler;
    }

    public void setListener(DoodleListener listener) {
        this.listener = listener;
    }

    public void setTouchHandler(DoodleTouchHandler touchHandler) {
        this.touchHandler = touchHandler;
    }

    public void setBrushEffect(BrushEffect brushEffect) {
        this.brushEffect = brushEffect;
    }

    /** How the finger draws: freehand (HAND_WRITE), the one way this canvas has. */
    public void setDrawMode(DrawMode drawMode) {
    }

    public void setBrush(BrushBitmap brush) {
        this.brush = brush;
    }

    public void setBrushMode(BrushMode brushMode) {
        this.brushMode = brushMode;
    }

    public void setBrushSize(float brushSize) {
        this.brushSize = brushSize;
    }

    /** The picture, without the strokes. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** How many of the picture's pixels a pixel of the view shows. */
    public float getScale() {
        float[] values = new float[9];
        fit.getValues(values);
        return 1f / values[Matrix.MSCALE_X];
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        ImageUtils.fitCenter(fit, bitmap.getWidth(), bitmap.getHeight(), w, h);
    }

    /** The picture's pixel under the view's point. */
    float[] toBitmapPoint(float x, float y) {
        return ImageUtils.toPicture(fit, x, y);
    }

    /** A new stroke with the brush (or the eraser), its effect and size, as the callback prepares it. */
    DoodleItem newItem() {
        DoodleItem item = new DoodleItem(brushMode == BrushMode.ERASER ? eraser : brush, brushEffect, brushSize);
        callback.onPrepare(item);
        return item;
    }

    /** The stroke being drawn, shown over the canvas until it is added. */
    void setCurrentItem(DoodleItem item) {
        current = item;
        invalidate();
    }

    /** A finished stroke: it is painted in, and what was undone cannot be redone any more. */
    void addItem(DoodleItem item) {
        current = null;
        undone.clear();
        paint(item);
    }

    private void paint(DoodleItem item) {
        items.add(item);
        item.draw(new Canvas(canvasBitmap));
        notifyHistory();
    }

    public void undo() {
        if (items.isEmpty()) {
            return;
        }
        undone.add(items.remove(items.size() - 1));
        canvasBitmap.eraseColor(0);
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        for (DoodleItem item : items) {
            item.draw(canvas);
        }
        notifyHistory();
    }

    public void redo() {
        if (!undone.isEmpty()) {
            paint(undone.remove(undone.size() - 1));
        }
    }

    private void notifyHistory() {
        if (listener != null) {
            listener.updateUndoRedoState(items.size(), undone.size());
        }
        invalidate();
    }

    /** Hands the picture with its strokes, at full size, to the callback. */
    public void save() {
        callback.onSave(items.isEmpty() ? null : items.get(items.size() - 1), canvasBitmap.copy(Bitmap.Config.ARGB_8888, false), this::invalidate);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchHandler != null && touchHandler.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(canvasBitmap, fit, null);
        if (current != null) {
            canvas.save();
            canvas.concat(fit);
            current.draw(canvas);
            canvas.restore();
        }
    }
}
