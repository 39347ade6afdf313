package player;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * The video player's playlist and state: the player comes with the issue "Video playback and
 * subtitles"; until then nothing plays and no video is current.
 */
public final class VideoPlayerManager {

    private static final VideoPlayerManager INSTANCE = new VideoPlayerManager();

    /** The player's state; its state 2 means a video is playing. */
    public static final class PlayState {
        public int getState() {
            return 0;
        }
    }

    private final PlayState playState = new PlayState();

    public static VideoPlayerManager getInstance() {
        return INSTANCE;
    }

    public PlayState getPlayState() {
        return playState;
    }

    /** Plays current, then the rest of the items, from position milliseconds. */
    public void play(List items, ImageEntity current, int position) {
    }

    public ImageEntity getCurrentEntity() {
        return null;
    }
}
