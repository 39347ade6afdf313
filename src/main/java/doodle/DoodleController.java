package doodle;

import draw.DoodleItem;

/** Makes the finger's strokes on the mosaic canvas, in the picture's pixels. */
public class DoodleController {

    private final DoodleView view;
    private DoodleItem item;

    /** selectionListener: strokes of a mosaic are not selected afterwards, so it is null. */
    public DoodleController(DoodleView view, Object selectionListener) {
        this.view = view;
    }

    void begin(float x, float y) {
        item = view.newItem();
        float[] point = view.toBitmapPoint(x, y);
        item.getPath().moveTo(point[0], point[1]);
        // A tap paints a dot.
        item.getPath().lineTo(point[0], point[1]);
        view.setCurrentItem(item);
    }

    void extend(float x, float y) {
        float[] point = view.toBitmapPoint(x, y);
        item.getPath().lineTo(point[0], point[1]);
        view.invalidate();
    }

    void end() {
        view.addItem(item);
        item = null;
    }
}
