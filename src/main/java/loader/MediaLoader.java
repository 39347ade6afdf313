package loader;

import android.app.Activity;

import java.util.List;

import data.DataManager;

/** Finds what the private area's page offers to hide: the device's pictures and videos. */
public class MediaLoader {

    public MediaLoader(Activity activity) {
    }

    /** Reads the media store: call it off the main thread. */
    public List load() {
        return DataManager.getInstance().getAllImages();
    }
}
