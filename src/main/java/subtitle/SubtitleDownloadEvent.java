package subtitle;

/** Posted when a subtitle download for the playing video ended: the video player's issue posts it. */
public class SubtitleDownloadEvent {
}
