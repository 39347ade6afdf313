package event;

/** Posted when the media on the device changed, so the lists showing it reload. */
public class DataChangeEvent {
}
