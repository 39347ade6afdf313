package util;

import android.util.Log;

public final class Logger {

    /** Whether the app writes its debug logs. */
    public static boolean enabled;

    private Logger() {
    }

    /** A debug log; callers check enabled. */
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    /** Errors are logged whatever enabled says. */
    public static void error(String tag, Exception e) {
        Log.e(tag, e.toString(), e);
    }
}
