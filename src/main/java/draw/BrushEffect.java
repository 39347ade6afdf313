package draw;

import android.graphics.Canvas;
import android.graphics.Paint;

/** An effect on the strokes of a brush: it styles the paint, and draws over each stroke. */
public interface BrushEffect {

    void applyPaint(BrushStyle style, Paint paint);

    /** The effect a new stroke keeps, so later changes leave the stroke alone. */
    BrushEffect copy();

    void draw(Canvas canvas, DoodleItem doodleItem);
}
