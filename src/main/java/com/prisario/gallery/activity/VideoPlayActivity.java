package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisario.gallery.R;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;
import com.prisario.photoeditor.base.BaseActivity;

import app.dialog.SubtitleRequestDialog;
import bus.Subscribe;
import playback.VideoSubtitleChangeEvent;
import player.ActivityUtil;
import player.VideoPlayerManager;

/**
 * The video player's screen, full screen: the video VideoPlayerManager plays under
 * VideoPlayFragment's bars, whose buttons pause and play it, look for its subtitles and show the
 * list over them. A rotation keeps the screen (its manifest entry handles orientation and screen
 * size); leaving it stops the video.
 */
public class VideoPlayActivity extends BaseActivity {

    private VideoOverlayView overlayView;
    /** Whether the video played when the subtitle search paused it: the search's dialogs play it on as they close. */
    private boolean resumePlayback;

    /** Shows the video the player plays; fromPreview goes with it as the extra "from_preview". */
    public static void open(Activity activity, boolean fromPreview) {
        activity.startActivity(new Intent(activity, VideoPlayActivity.class).putExtra("from_preview", fromPreview));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        ActivityUtil.setFullScreen(this, true);
        overlayView = view.findViewById(R.id.videoOverlay);
        overlayView.setVideo(VideoPlayerManager.getInstance().getCurrentEntity());
    }

    /** The play button (fragmentvideoplay's onClick): pauses a playing video, plays a paused one. */
    public void onPlayClick(View view) {
        VideoPlayerManager player = VideoPlayerManager.getInstance();
        if (player.getPlayState().getState() == 2) {
            player.pause();
        } else {
            player.play();
        }
        updatePlayButton();
    }

    /** The subtitle button (fragmentvideoplay's onClick): pauses the video and asks what to search. */
    public void onSubtitleClick(View view) {
        VideoPlayerManager player = VideoPlayerManager.getInstance();
        resumePlayback = player.getPlayState().getState() == 2;
        player.pause();
        updatePlayButton();
        new SubtitleRequestDialog(this, player.getCurrentEntity()).show();
    }

    public boolean shouldResumePlayback() {
        return resumePlayback;
    }

    /** Shows the fragment over the bars, until closeListFragment or back. */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(R.id.videoFragments, fragment).addToBackStack(null).commit();
    }

    public void closeListFragment() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Back from a dialog, which may have played the video on.
        if (hasFocus) {
            updatePlayButton();
        }
    }

    private void updatePlayButton() {
        ((TextView) findViewById(R.id.videoPlay)).setText(VideoPlayerManager.getInstance().getPlayState().getState() == 2 ? R.string.pause : R.string.play);
    }

    @Subscribe
    public void onVideoSubtitleChange(VideoSubtitleChangeEvent event) {
        overlayView.setVideo(VideoPlayerManager.getInstance().getCurrentEntity());
    }

    @Override
    protected void onDestroy() {
        VideoPlayerManager.getInstance().stop();
        super.onDestroy();
    }
}
