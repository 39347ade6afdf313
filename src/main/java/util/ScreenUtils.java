/*
 * Reads screen facts. Width and height come from ConfigHelper's screen size, while tablet and
 * landscape come from the current resource configuration. The two height methods order the sides
 * so each gives the same answer whichever way the device is held.
 */
package util;

import android.content.Context;
import android.content.res.Configuration;

import helper.ConfigHelper;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return ConfigHelper.getScreenSize(context).x;
    }

    public static int getScreenHeight(Context context) {
        return ConfigHelper.getScreenSize(context).y;
    }

    public static boolean isTablet(Context context) {
        // A smallest width of 600dp or more counts as a tablet, so a 411dp-wide phone gives false
        // in either orientation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The screen's height when held sideways: the shorter side. */
    public static int getLandscapeHeight(Context context) {
        // For a 1080 by 2340 screen this gives 1080, and the portrait height below gives 2340.
        return Math.min(getScreenWidth(context), getScreenHeight(context));
    }

    /** The screen's height when held upright: the longer side. */
    public static int getPortraitHeight(Context context) {
        return Math.max(getScreenWidth(context), getScreenHeight(context));
    }
}
