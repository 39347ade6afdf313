/*
 * A single page of a PageAdapter, built on BackgroundTask so that a page can run work off the UI
 * thread. attachTo adds contentView to a container, creating it only when absent. detach removes
 * it from whatever parent holds it. A page can therefore go through repeated attach and detach
 * calls without being rebuilt.
 */
package ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import event.EventBus;

public abstract class ViewPage extends BackgroundTask {

    protected View contentView;
    private AtomicBoolean detached;

    public ViewPage(AppCompatActivity activity) {
        super(activity);
        this.detached = new AtomicBoolean(true);
        this.activity = activity;
    }

    public void attachTo(ViewGroup container) {
        detached.set(false);
        if (contentView == null) {
            contentView = createView();
        }
        // Skipped when the view already has a parent, because ViewGroup.addView throws for a child
        // that is already attached.
        if (contentView.getParent() == null) {
            container.addView(contentView);
        }
    }

    public void detach() {
        detached.set(true);
        if (contentView != null && contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }

    /**
     * Returns the stored view instead of building one, so subclasses must set contentView
     * themselves, as RatioPage does in its constructor.
     */
    public View createView() {
        return contentView;
    }

    public boolean shouldCache() {
        return false;
    }

    public void onAttach() {
    }

    /** The page is done with: it stops hearing the app's events. */
    public void release() {
        EventBus.getInstance().unregister(this);
    }
}
