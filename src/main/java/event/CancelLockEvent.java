package event;

/** Posted when the private area's lock was left without unlocking: its screens close. */
public class CancelLockEvent {
}
