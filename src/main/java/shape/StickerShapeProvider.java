package shape;

import java.util.ArrayList;
import java.util.List;

/** The shapes of the cutout's shape tab: an oval, a triangle, a diamond and a star. */
public final class StickerShapeProvider {

    private StickerShapeProvider() {
    }

    public static List<StickerShape> getShapes() {
        List<StickerShape> shapes = new ArrayList<>();
        shapes.add(new StickerShape(null));
        shapes.add(polygon(3, 1));
        shapes.add(polygon(4, 1));
        shapes.add(polygon(5, 0.4f));
        return shapes;
    }

    /** A regular polygon of that many corners, or a star when inner (its inner radius over the outer) is below 1. */
    private static StickerShape polygon(int corners, float inner) {
        int count = inner < 1 ? corners * 2 : corners;
        float[] points = new float[count * 2];
        for (int i = 0; i < count; i++) {
            double angle = -Math.PI / 2 + 2 * Math.PI * i / count;
            float radius = i % 2 == 1 && inner < 1 ? inner / 2 : 0.5f;
            points[2 * i] = 0.5f + (float) (radius * Math.cos(angle));
            points[2 * i + 1] = 0.5f + (float) (radius * Math.sin(angle));
        }
        return new StickerShape(points);
    }
}
