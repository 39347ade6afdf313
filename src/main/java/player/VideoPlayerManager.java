package player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import data.DataManager;
import event.EventBus;
import playback.VideoSubtitleChangeEvent;
import util.Logger;

/**
 * The app's video player: one of the device's MediaPlayer, the video it plays (with the subtitle
 * kept for it) and its state. The player's screen (VideoPlayActivity) shows it and stops it.
 */
public final class VideoPlayerManager {

    private static final VideoPlayerManager INSTANCE = new VideoPlayerManager();

    /** The player's state: 0 stopped, 2 playing, 3 paused (or at the end). */
    public static final class PlayState {
        private int state;

        public int getState() {
            return state;
        }
    }

    private final PlayState playState = new PlayState();
    private MediaPlayer player;
    private ImageEntity currentEntity;
    private SurfaceHolder display;

    public static VideoPlayerManager getInstance() {
        return INSTANCE;
    }

    public PlayState getPlayState() {
        return playState;
    }

    /** Plays current, one of items, from position milliseconds; a video the player cannot read stays stopped. */
    public void play(List items, ImageEntity current, int position) {
        stop();
        currentEntity = current;
        DataManager.getInstance().loadSubtitle(current);
        player = new MediaPlayer();
        player.setOnCompletionListener(mediaPlayer -> playState.state = 3);
        try {
            player.setDataSource(current.getPath());
            player.setDisplay(display);
            player.prepare();
            player.seekTo(position);
            play();
        } catch (Exception e) {
            Logger.error("VideoPlayerManager", e);
            stop();
        }
    }

    /** Plays the video on, from where it was paused (from its start once it ended). */
    public void play() {
        if (player != null) {
            player.start();
            playState.state = 2;
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
            playState.state = 3;
        }
    }

    /** Ends the playing and lets the device's player go; the video stays current. */
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        playState.state = 0;
    }

    /** The surface the video is drawn on, or null while there is none. */
    public void setDisplay(SurfaceHolder holder) {
        display = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    /** Where the video is, in milliseconds. */
    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public ImageEntity getCurrentEntity() {
        return currentEntity;
    }

    /** The video was given a new subtitle: the current video takes it, and the screens showing it hear of it. */
    public void onSubtitleChanged(ImageEntity image) {
        if (image.equals(currentEntity)) {
            currentEntity.setSubtitle(image.getSubtitle());
        }
        EventBus.getInstance().post(new VideoSubtitleChangeEvent());
    }
}
