package shape;

import android.graphics.Path;
import android.graphics.RectF;

/** A shape a sticker is cut out in: an oval, or a polygon by its corners in a unit square. */
public class StickerShape {

    /** x, y of each corner, from 0 to 1; null for the oval. */
    private final float[] corners;

    public StickerShape(float[] corners) {
        this.corners = corners;
    }

    /** The shape's outline, filling bounds. */
    public Path getPath(RectF bounds) {
        Path path = new Path();
        if (corners == null) {
            path.addOval(bounds, Path.Direction.CW);
            return path;
        }
        for (int i = 0; i < corners.length; i += 2) {
            float x = bounds.left + corners[i] * bounds.width();
            float y = bounds.top + corners[i + 1] * bounds.height();
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }
}
