package crop;

import android.graphics.Bitmap;

/** Hears the part of the picture a crop view cut out. */
public interface CropListener {
    void onCropped(Bitmap bitmap);

    /** Nothing could be cut out: the picture was not loaded. */
    void onCancel();
}
