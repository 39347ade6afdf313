package v7;

import android.graphics.Bitmap;

/** A canvas whose background may be a photo, cropped to cover it. */
public interface BackgroundHost {

    void setImageBg(Bitmap bitmap);
}
