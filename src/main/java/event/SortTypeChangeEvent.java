package event;

/** Posted when the albums' sort order changed. */
public class SortTypeChangeEvent {

    public static SortTypeChangeEvent create() {
        return new SortTypeChangeEvent();
    }
}
