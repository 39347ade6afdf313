package data;

import event.DataChangeEvent;
import event.EventBus;

/**
 * Tells the lists that show the device's media to read it again. The media store itself is kept
 * by the system; the lists query it through DataManager.
 */
public final class MediaCache {

    private static final MediaCache INSTANCE = new MediaCache();

    public static MediaCache getInstance() {
        return INSTANCE;
    }

    /** After the app was away: the media may have changed meanwhile. */
    public void refresh() {
        EventBus.getInstance().post(new DataChangeEvent());
    }

    /** After the photo editor changed or saved a picture. */
    public void notifyPhotoChanged() {
        EventBus.getInstance().post(new DataChangeEvent());
    }
}
