package tool;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.gallery.R;

/**
 * A tool an editor shows over its bottom bar (in its tool_container) until it is closed or back is
 * pressed: the sticker panel, the text tool.
 */
public abstract class BaseTool {

    protected final AppCompatActivity activity;
    protected final View view;
    private boolean active;

    protected BaseTool(AppCompatActivity activity, int layoutRes) {
        this.activity = activity;
        ViewGroup container = activity.findViewById(R.id.tool_container);
        view = activity.getLayoutInflater().inflate(layoutRes, container, false);
        view.setVisibility(View.GONE);
        container.addView(view);
    }

    /** Shows the tool, sliding it up when animate; first: it shows for the first time, and sets itself up. */
    public void show(boolean animate, boolean first) {
        if (first) {
            onFirstShow();
        }
        active = true;
        view.setVisibility(View.VISIBLE);
        if (animate) {
            view.setTranslationY(view.getHeight());
            view.animate().translationY(0).setDuration(200).start();
        }
    }

    /** What a tool does as it first shows. */
    protected void onFirstShow() {
    }

    /** Hides the tool, sliding it down when animate. */
    public void hide(boolean animate) {
        active = false;
        if (!animate) {
            view.setVisibility(View.GONE);
            return;
        }
        view.animate().translationY(view.getHeight()).setDuration(200).withEndAction(() -> {
            if (!active) {
                view.setVisibility(View.GONE);
            }
            view.setTranslationY(0);
        }).start();
    }

    public boolean isActive() {
        return active;
    }

    /** Back (or a touch elsewhere) closes an open tool: true when it did. */
    public boolean handleBack() {
        if (!active) {
            return false;
        }
        hide(true);
        return true;
    }
}
