package helper;

import android.app.Application;

import com.bumptech.glide.Glide;

/** Loads the app's pictures into views, over Glide. */
public final class ImageLoader {

    private ImageLoader() {
    }

    /** Sets Glide up for the application, so the first screen does not wait for it. */
    public static void init(Application application) {
        Glide.get(application);
    }
}
