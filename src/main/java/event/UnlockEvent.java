package event;

/** Posted when the lock screen was unlocked: the private area opens. */
public class UnlockEvent {
}
