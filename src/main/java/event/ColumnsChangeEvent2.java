package event;

/** Posted when the picture grid's column count changed. */
public class ColumnsChangeEvent2 {
}
