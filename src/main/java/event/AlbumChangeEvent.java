package event;

/** Posted when albums were added, removed or renamed. */
public class AlbumChangeEvent {
}
