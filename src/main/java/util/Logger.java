package util;

public final class Logger {

    /** Whether the app writes its debug logs. */
    public static boolean enabled;

    private Logger() {
    }
}
