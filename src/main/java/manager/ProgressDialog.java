package manager;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import base.BaseDialog;
import executor.TaskExecutor;

/**
 * A spinner over the screen while its work runs: start() shows it and runs the screen's work off
 * the main thread; the screen calls finish() once the results are shown.
 */
public class ProgressDialog extends BaseDialog {

    /** The screen that owns the dialog does the work. */
    public interface ProgressListener {
        /** Runs off the main thread. */
        void performSearch();
    }

    private final ProgressListener listener;

    public ProgressDialog(Activity activity) {
        super(activity);
        this.listener = (ProgressListener) activity;
        setCancelable(false);
    }

    @Override
    protected View createContentView() {
        return new ProgressBar(context);
    }

    public void start() {
        show();
        TaskExecutor.getInstance().execute(listener::performSearch);
    }

    public void finish() {
        dismiss();
    }
}
