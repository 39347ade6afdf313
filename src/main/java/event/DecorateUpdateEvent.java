package event;

/** Posted when the shop's list of decoration groups came from the server, so the shop lists them again. */
public class DecorateUpdateEvent {
}
