package event;

/** Posted when the lists must read everything again. */
public class ReloadEvent {
}
