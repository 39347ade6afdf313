package playback;

/** Posted when the playing video's subtitle was changed (VideoPlayerManager.onSubtitleChanged). */
public class VideoSubtitleChangeEvent {
}
