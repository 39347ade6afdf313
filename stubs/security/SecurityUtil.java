package security;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import helper.AppConfig;

/**
 * Stand-in for the maker's checks of the device's fingerprint sensor: it asks the system's
 * FingerprintManager (on this host, Robolectric plays the sensor), as util.FingerprintHelper does.
 */
public final class SecurityUtil {

    private SecurityUtil() {
    }

    public static boolean isFingerprintSupported(Context context) {
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        return manager != null && manager.isHardwareDetected();
    }

    public static boolean hasEnrolledFingerprints(Context context) {
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        return manager != null && manager.hasEnrolledFingerprints();
    }

    /** Whether a fingerprint unlocks the private area: the setting is on and a finger is enrolled. */
    public static boolean isFingerprintEnabled(Context context) {
        return AppConfig.getInstance().isFingerprintEnabled() && hasEnrolledFingerprints(context);
    }
}
