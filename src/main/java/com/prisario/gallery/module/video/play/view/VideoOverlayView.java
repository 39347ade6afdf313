package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.ImageEntity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import display.ViewSettings;
import player.VideoPlayerManager;
import util.DensityUtils;
import util.Logger;

/**
 * The video on the player's screen: the surface the player draws on, sized by the zoom the
 * settings give, and the line of the video's subtitle (a .srt file) at the player's position, its
 * times shifted by the subtitle's offset.
 */
public class VideoOverlayView extends FrameLayout implements SurfaceHolder.Callback, Runnable {

    /** Zoom modes of the player, by ViewSettings.getZoomIndex(). */
    public static final int[] ZOOM_LABELS = {R.string.zoom_fit, R.string.zoom_fill, R.string.zoom_stretch,
            R.string.zoom_original};

    private final SurfaceView surfaceView;
    private final TextView subtitleView;
    private int videoWidth;
    private int videoHeight;
    private int subtitleOffset;
    /** The subtitle's lines, each shown from its times[0] to its times[1] (milliseconds). */
    private final List<long[]> times = new ArrayList<>();
    private final List<String> lines = new ArrayList<>();

    public VideoOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        subtitleView = new TextView(context);
        subtitleView.setTextColor(Color.WHITE);
        subtitleView.setShadowLayer(4, 0, 0, Color.BLACK);
        subtitleView.setTextSize(18);
        subtitleView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.bottomMargin = DensityUtils.dp2px(context, 48);
        addView(subtitleView, params);
    }

    /** Shows the video: its size from the media store, its subtitle's lines. */
    public void setVideo(ImageEntity video) {
        videoWidth = video.getWidth();
        videoHeight = video.getHeight();
        ImageEntity.Subtitle subtitle = video.getSubtitle();
        subtitleOffset = subtitle.offset;
        times.clear();
        lines.clear();
        if (subtitle.path != null) {
            readSubtitle(subtitle.path);
        }
        requestLayout();
        run();
    }

    /** Reads the .srt file's cues: a number, "00:00:01,000 --> 00:00:03,000", the text's lines, an empty line. */
    private void readSubtitle(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            boolean inText = false;
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.contains("-->")) {
                    String[] range = line.split("-->");
                    times.add(new long[]{time(range[0]), time(range[1])});
                    lines.add("");
                    inText = true;
                } else if (line.trim().isEmpty()) {
                    inText = false;
                } else if (inText) {
                    int last = lines.size() - 1;
                    lines.set(last, lines.get(last).isEmpty() ? line : lines.get(last) + "\n" + line);
                }
            }
        } catch (IOException | RuntimeException e) {
            // A file that cannot be read, or a cue's times that cannot: the cues before it stay.
            Logger.error("VideoOverlayView", e);
        }
    }

    /** Milliseconds of "hh:mm:ss,mmm". */
    private static long time(String text) {
        String[] parts = text.trim().split("[:,.]");
        return ((Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1])) * 60 + Long.parseLong(parts[2])) * 1000
                + Long.parseLong(parts[3]);
    }

    /** Shows the line of the player's position, then looks again a moment later. */
    @Override
    public void run() {
        long position = VideoPlayerManager.getInstance().getCurrentPosition() - subtitleOffset;
        String shown = "";
        for (int i = 0; i < lines.size(); i++) {
            if (times.get(i)[0] <= position && position < times.get(i)[1]) {
                shown = lines.get(i);
            }
        }
        subtitleView.setText(shown);
        removeCallbacks(this);
        if (!lines.isEmpty()) {
            postDelayed(this, 200);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    /**
     * The surface takes the zoom's size, centred: fit shows the whole video, fill covers the view
     * (cutting the video's overflow), stretch takes the view's size, original the video's own.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int zoom = ViewSettings.getInstance().getZoomIndex();
        if (videoWidth > 0 && videoHeight > 0 && zoom != 2) {
            float scaleX = width / (float) videoWidth;
            float scaleY = height / (float) videoHeight;
            float scale = zoom == 0 ? Math.min(scaleX, scaleY) : zoom == 1 ? Math.max(scaleX, scaleY) : 1;
            width = Math.round(videoWidth * scale);
            height = Math.round(videoHeight * scale);
        }
        surfaceView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        VideoPlayerManager.getInstance().setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        VideoPlayerManager.getInstance().setDisplay(null);
    }
}
