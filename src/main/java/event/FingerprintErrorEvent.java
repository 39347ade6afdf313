package event;

/** Posted when the fingerprint sensor did not match a finger. */
public class FingerprintErrorEvent {
}
