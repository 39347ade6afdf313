package i9;

import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * A picture placed on a canvas by a matrix, which the user moves, turns and scales: its corners,
 * its centre, whether a point is on it, its turn and scale. While a pinch scales it, the pinch's
 * last ratio is kept, to hold it at its largest or smallest size.
 */
public abstract class TransformableItem {

    private static final float MAX_SCALE = 6f;
    private static final float MIN_SCALE = 0.1f;

    private final Matrix matrix = new Matrix();
    private float scale = 1f;

    public abstract int getWidth();

    public abstract int getHeight();

    /** The item's own matrix, which changes it where it is changed. */
    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    /** The corners on the canvas as x, y pairs: top left, top right, bottom left, bottom right. */
    public float[] getPoints() {
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    public void copyPoints(float[] points) {
        System.arraycopy(getPoints(), 0, points, 0, 8);
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        float[] point = {x, y};
        if (!matrix.invert(inverse)) {
            return false;
        }
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    /** The centre on the canvas. */
    public void fillCenter(PointF point) {
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        point.set(center[0], center[1]);
    }

    public PointF getCenterPoint() {
        PointF point = new PointF();
        fillCenter(point);
        return point;
    }

    /** The centre in the item's own coordinates, before its matrix. */
    public void fillCenterPoint(PointF point) {
        point.set(getWidth() / 2f, getHeight() / 2f);
    }

    /** The turn in degrees, -180 to 180. */
    public float getRotation() {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    /** How many times its own size the item shows. */
    public float getCurrentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public float getMaxScale() {
        return MAX_SCALE;
    }

    public float getMinScale() {
        return MIN_SCALE;
    }

    /** The pinch's ratio, 1 as it starts. */
    public void setScale(float scale) {
        this.scale = scale;
    }

    /** The pinch's last ratio: the one to hold at a bound. */
    public float getFitScale() {
        return scale;
    }

    /** The length of the top edge on the canvas, for the guide lines. */
    public int getHorizontalGuide() {
        float[] points = getPoints();
        return (int) Math.hypot(points[2] - points[0], points[3] - points[1]);
    }

    /** The length of the left edge on the canvas. */
    public int getVerticalGuide() {
        float[] points = getPoints();
        return (int) Math.hypot(points[4] - points[0], points[5] - points[1]);
    }
}
