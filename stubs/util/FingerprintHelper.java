package util;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import event.EventBus;
import event.FingerprintErrorEvent;
import event.FingerprintSuccessEvent;
import security.SecurityUtil;

/**
 * Stand-in for the maker's fingerprint helper over the device's sensor. While fingerprints unlock
 * the private area (AppConfig.isFingerprintEnabled) it hands on to the system's FingerprintManager
 * (on this host, Robolectric plays the sensor): a match posts FingerprintSuccessEvent, a miss
 * FingerprintErrorEvent; a locked-out sensor tells the listener to clear its input, one that
 * stopped for another reason that it was dismissed.
 */
public final class FingerprintHelper {

    /** The screen that listens for a finger. */
    public interface FingerprintCallback {
        /** The sensor locked itself after too many misses: the screen clears its input. */
        void onLockCleared();

        /** The sensor stopped listening. */
        default void onDismissed() {
        }
    }

    private static final FingerprintHelper INSTANCE = new FingerprintHelper();

    private CancellationSignal signal;

    public static FingerprintHelper getInstance() {
        return INSTANCE;
    }

    /** Prepares the sensor: the system's manager is asked for when listening starts. */
    public void init() {
    }

    public void startListening(FingerprintCallback callback) {
        Context context = ApplicationHelper.getInstance().getApplication();
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        if (!SecurityUtil.isFingerprintEnabled(context)) {
            return;
        }
        stopListening();
        signal = new CancellationSignal();
        manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                EventBus.getInstance().post(new FingerprintSuccessEvent());
            }

            @Override
            public void onAuthenticationFailed() {
                EventBus.getInstance().post(new FingerprintErrorEvent());
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence message) {
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                    callback.onLockCleared();
                } else {
                    callback.onDismissed();
                }
            }
        }, null);
    }

    public void stopListening() {
        if (signal != null) {
            signal.cancel();
            signal = null;
        }
    }

    /** Stops listening for good, as a screen that no longer needs a finger does. */
    public void cancel() {
        stopListening();
    }
}
