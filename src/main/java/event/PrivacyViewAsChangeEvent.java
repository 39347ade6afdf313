package event;

/** Posted when the private area's "view as" changed: the main screen shows the other page. */
public class PrivacyViewAsChangeEvent {
}
