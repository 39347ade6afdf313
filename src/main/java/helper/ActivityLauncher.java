package helper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * Opens the app's screens. The maker's ad library would hook into the app here to show its
 * interstitials between screens; ads are not part of this build, so there is nothing to set up.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void initialize(Application application) {
    }

    public static void registerCallbacks(Application application) {
    }

    /** A screen opened by another app's intent: the ad library would count it; there is nothing to do. */
    public static void handleIntent(Intent intent) {
    }

    /** Opens a screen: start opens it; with no ad to show first, it runs at once. */
    public static void launch(Activity activity, Runnable start) {
        start.run();
    }
}
