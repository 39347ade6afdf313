package event;

/** Posted when the downloaded resource groups changed, so the editors' panels list them again. */
public class ResourceUpdateEvent {
}
