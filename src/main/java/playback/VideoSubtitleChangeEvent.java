package playback;

/** Posted when the playing video's subtitle was changed: the video player's issue posts it. */
public class VideoSubtitleChangeEvent {
}
