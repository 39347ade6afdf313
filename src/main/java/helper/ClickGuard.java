package helper;

import android.app.Application;

/** Guards the app's buttons against repeated taps. */
public final class ClickGuard {

    private ClickGuard() {
    }

    /** Whether the guard is on for the app: it is, for every build. */
    public static boolean isEnabled(Application application) {
        return true;
    }
}
