package event;

/** Posted when the photo editor's poster template changed, so the poster list marks the one in use. */
public class PosterSetEvent {
}
