package event;

/** Posted when the user's own stickers (cutouts) changed. */
public class RefreshEvent {

    public static RefreshEvent create() {
        return new RefreshEvent();
    }
}
