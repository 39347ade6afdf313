package event;

/** Posted when the way pictures are grouped by date changed. */
public class DateViewChangeEvent {
}
