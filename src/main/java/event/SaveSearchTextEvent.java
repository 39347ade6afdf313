package event;

/** Posted when a search result is opened: the search's typed text goes into the history. */
public class SaveSearchTextEvent {
}
