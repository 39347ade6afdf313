package slide;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import helper.ImageLoader;
import util.AppConfig2;

/**
 * The preview's slideshow: it shows the pictures one after another on its stage, each for
 * AppConfig2.slideDuration seconds, over again from the first when AppConfig2.loopSlide is on,
 * else stopping at the last. A tap on the stage stops it too; onStop hears the picture it
 * stopped on.
 */
public class ThemeNames implements Runnable {

    private final Activity activity;
    private final SlideTouchLayout stage;
    private final ImageView imageView;
    private final Consumer<ImageEntity> onStop;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<ImageEntity> images = new ArrayList<>();
    private int index;
    private boolean playing;

    public ThemeNames(Activity activity, SlideTouchLayout stage, Consumer<ImageEntity> onStop) {
        this.activity = activity;
        this.stage = stage;
        this.onStop = onStop;
        imageView = new ImageView(activity);
        stage.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        stage.setOnClickListener(v -> stop());
    }

    /** The pictures to show, from current (from the first when current is not among them). */
    public void setData(List images, ImageEntity current) {
        this.images = new ArrayList<>(images);
        index = Math.max(0, this.images.indexOf(current));
    }

    public void start() {
        playing = true;
        stage.setVisibility(View.VISIBLE);
        show();
    }

    /** Stops on the picture shown, and hands it to onStop. */
    public void stop() {
        playing = false;
        handler.removeCallbacks(this);
        stage.setVisibility(View.GONE);
        onStop.accept(images.get(index));
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Draws the picture shown again, fitted to the stage as it is now. */
    public void refreshLayout() {
        ImageLoader.loadFullImage(activity, images.get(index).getPath(), imageView);
    }

    private void show() {
        refreshLayout();
        handler.removeCallbacks(this);
        handler.postDelayed(this, AppConfig2.slideDuration * 1000L);
    }

    /** The picture's time is up: the next one, or the end of the show. */
    @Override
    public void run() {
        if (index + 1 < images.size() || AppConfig2.loopSlide) {
            index = (index + 1) % images.size();
            show();
        } else {
            stop();
        }
    }
}
