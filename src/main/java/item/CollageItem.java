package item;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.view.collage.CollageView;

/**
 * A cell of the collage and the photo in it: where the cell lies, and how the photo sits in it
 * (moved, zoomed, straightened). Turns and flips are the photo's own, redone as it loads.
 */
public class CollageItem {

    /** How far one move button shifts the photo, as a part of the cell. */
    private static final float MOVE_STEP = 0.1f;

    private final CollageView view;
    private final StitchPhoto photo;
    private final int index;
    /** The cell in the collage view, in pixels. */
    final RectF bounds = new RectF();
    private float scale = 1;
    private float offsetX;
    private float offsetY;
    private float rotation;

    public CollageItem(CollageView view, StitchPhoto photo, int index) {
        this.view = view;
        this.photo = photo;
        this.index = index;
    }

    /** The photo's place in the collage, or -1 for a cell with no photo. */
    public int getIndex() {
        return index;
    }

    public StitchPhoto getPhoto() {
        return photo;
    }

    public RectF getBounds() {
        return bounds;
    }

    public float getRotation() {
        return rotation;
    }

    /** Straightens the photo by degrees within its cell. */
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void resetRotation() {
        rotation = 0;
    }

    /** Turns the photo a quarter clockwise. */
    public void rotate() {
        photo.rotate(view.getContext());
        view.reload(photo);
    }

    public void flipHorizontal() {
        photo.hFlip(view.getContext());
        view.reload(photo);
    }

    public void flipVertical() {
        photo.vFlip(view.getContext());
        view.reload(photo);
    }

    public void moveUp() {
        moveBy(0, -MOVE_STEP * bounds.height());
    }

    public void moveDown() {
        moveBy(0, MOVE_STEP * bounds.height());
    }

    /** Moves the photo up as far as it still fills the cell. */
    public void moveToTop() {
        moveBy(0, -bounds.height() * 4);
    }

    public void moveToBottom() {
        moveBy(0, bounds.height() * 4);
    }

    /** Moves the photo within its cell, never so far that the cell shows past its edge. */
    public void moveBy(float dx, float dy) {
        float[] size = shownSize();
        float maxX = Math.max(0, (size[0] - bounds.width()) / 2);
        float maxY = Math.max(0, (size[1] - bounds.height()) / 2);
        offsetX = Math.max(-maxX, Math.min(maxX, offsetX + dx));
        offsetY = Math.max(-maxY, Math.min(maxY, offsetY + dy));
    }

    /** Zooms the photo by factor, between filling the cell and five times that. */
    public void zoomBy(float factor) {
        scale = Math.max(1, Math.min(5, scale * factor));
        moveBy(0, 0);
    }

    /** The photo's size as it fills the cell, zoomed. */
    private float[] shownSize() {
        if (photo == null || photo.getBitmap() == null) {
            return new float[]{bounds.width(), bounds.height()};
        }
        float fill = Math.max(bounds.width() / photo.getBitmap().getWidth(), bounds.height() / photo.getBitmap().getHeight()) * scale;
        return new float[]{photo.getBitmap().getWidth() * fill, photo.getBitmap().getHeight() * fill};
    }

    /** Where the photo's bitmap is drawn: filling the cell, zoomed, straightened and moved. */
    public Matrix getMatrix() {
        Matrix matrix = new Matrix();
        float[] size = shownSize();
        matrix.setScale(size[0] / photo.getBitmap().getWidth(), size[1] / photo.getBitmap().getHeight());
        matrix.postTranslate(-size[0] / 2, -size[1] / 2);
        matrix.postRotate(rotation);
        matrix.postTranslate(bounds.centerX() + offsetX, bounds.centerY() + offsetY);
        return matrix;
    }
}
