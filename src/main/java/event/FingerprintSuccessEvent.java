package event;

/** Posted when the fingerprint sensor matched a finger: it unlocks like the right secret. */
public class FingerprintSuccessEvent {
}
