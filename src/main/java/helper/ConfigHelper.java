package helper;

/** Values worked out from the device configuration, kept until the configuration changes. */
public final class ConfigHelper {

    private ConfigHelper() {
    }

    /** Drops what was worked out from the old configuration. Nothing is kept yet. */
    public static void reset() {
    }
}
