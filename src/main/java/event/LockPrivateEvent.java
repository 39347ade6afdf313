package event;

/** Posted when the app returns to the foreground and the private area must lock again. */
public class LockPrivateEvent {
}
