package event;

/** Posted when the order or the view mode of the private area's lists changed. */
public class PrivacySortChangeEvent {

    public static PrivacySortChangeEvent create() {
        return new PrivacySortChangeEvent();
    }
}
