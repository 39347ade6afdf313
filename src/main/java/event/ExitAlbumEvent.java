package event;

/** Posted when an album screen showing a list that became empty should close. */
public class ExitAlbumEvent {
}
