package util;

/**
 * Stand-in for the device's fingerprint sensor: this host has none, so nothing is set up and no
 * fingerprint is ever reported.
 */
public final class FingerprintHelper {

    private static final FingerprintHelper INSTANCE = new FingerprintHelper();

    public static FingerprintHelper getInstance() {
        return INSTANCE;
    }

    /** Prepares the sensor; with no sensor on this host there is nothing to prepare. */
    public void init() {
    }
}
