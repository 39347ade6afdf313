package helper;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/** Values worked out from the device configuration, kept until the configuration changes. */
public final class ConfigHelper {

    private static Point screenSize;

    private ConfigHelper() {
    }

    /** The screen's width and height in pixels. */
    public static synchronized Point getScreenSize(Context context) {
        if (screenSize == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenSize = new Point(metrics.widthPixels, metrics.heightPixels);
        }
        return screenSize;
    }

    /** Drops what was worked out from the old configuration. */
    public static synchronized void reset() {
        screenSize = null;
    }
}
