package doodle;

import android.graphics.Bitmap;

import draw.DoodleItem;

/** Hears the mosaic canvas: a stroke about to start, and the picture saved with its strokes. */
public interface DoodleCallback {

    /** The picture at full size with every stroke; render redraws the canvas. */
    void onSave(DoodleItem item, Bitmap bitmap, Runnable render);

    void onPrepare(DoodleItem item);
}
