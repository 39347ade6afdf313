package event;

/** Posted when the album grid's column count changed. */
public class ColumnsChangeEvent {
}
