package event;

/** Posted when the lock screen was left without unlocking: the private area stays closed. */
public class CancelLockEvent {
}
