/*
 * Holds one stroke and paints it: draw() builds a round-capped stroke paint whose shader comes
 * from the brush, lets the effect restyle that paint, draws the path, then lets the effect draw
 * over it.
 */
package draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import doodle.BrushBitmap;

/** A stroke of the mosaic canvas, in the picture's pixels: its line, width, brush and effect. */
public class DoodleItem implements BrushStyle {

    private final Path path = new Path();
    private final BrushBitmap brush;
    private final BrushEffect effect;
    private float strokeSize;

    public DoodleItem(BrushBitmap brush, BrushEffect effect, float strokeSize) {
        this.brush = brush;
        // The effect is copied so later changes to the shared one leave this stroke as it was
        // drawn, which matters because undo repaints every kept stroke.
        this.effect = effect.copy();
        this.strokeSize = strokeSize;
    }

    public void setStrokeSize(float strokeSize) {
        this.strokeSize = strokeSize;
    }

    public Path getPath() {
        return path;
    }

    public void draw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeSize);
        paint.setShader(brush.createShader());
        effect.applyPaint(this, paint);
        canvas.drawPath(path, paint);
        effect.draw(canvas, this);
    }
}
