package n8;

import android.graphics.PointF;
import android.view.MotionEvent;

/** Distances and angles of touches, for moving, turning and scaling a picture by hand. */
public final class GeometryUtils {

    private GeometryUtils() {
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /** The angle in degrees of the line from the first point to the second. */
    public static float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    /** The point halfway between the event's first two pointers. */
    public static void midPoint(MotionEvent event, PointF point) {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    /** The distance between the event's first two pointers. */
    public static float spacing(MotionEvent event) {
        return distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    /** The angle of the line between the event's first two pointers. */
    public static float rotation(MotionEvent event) {
        return angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }
}
