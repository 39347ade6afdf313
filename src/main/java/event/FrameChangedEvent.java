package event;

/** Posted when an editor's frame changed, so the frame pages mark the one in use. */
public class FrameChangedEvent {
}
