/*
 * Base for small asynchronous jobs tied to an activity. execute posts a BackgroundRunnable to an
 * executor, doInBackground runs there, and onResult gets the input and result on the UI thread
 * unless the activity was destroyed first. Both hooks do nothing by default.
 */
package ui;

import androidx.appcompat.app.AppCompatActivity;

import executor.TaskExecutor;

import java.util.concurrent.Executor;

public abstract class BackgroundTask {

    public AppCompatActivity activity;

    public BackgroundTask(AppCompatActivity activity) {
        this.activity = activity;
    }

    protected void execute() {
        executeWith(null);
    }

    /**
     * Goes to the shared TaskExecutor; executeOn lets callers choose another executor.
     */
    protected void executeWith(Object extra) {
        executeOn(TaskExecutor.getInstance(), extra);
    }

    // Runs doInBackground on the executor and delivers the result on the UI thread
    protected void executeOn(Executor executor, Object extra) {
        executor.execute(new BackgroundRunnable(this, extra));
    }

    protected Object doInBackground(Object extra) {
        return null;
    }

    protected void onResult(Object input, Object result) {

    }
}
