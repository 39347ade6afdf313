/*
 * Worker-thread half of a BackgroundTask run: it runs doInBackground with the stored input and
 * posts the result to the UI thread as a ResultRunnable.
 */
package ui;

class BackgroundRunnable implements Runnable {

    final BackgroundTask task;
    final Object input;

    BackgroundRunnable(BackgroundTask task, Object input) {
        this.task = task;
        this.input = input;
    }

    @Override
    public void run() {
        // Checked both before and after the work, so a task whose activity was destroyed is
        // skipped or its result is dropped instead of posted.
        if (task.activity.isDestroyed()) {
            return;
        }
        final Object backgroundResult = task.doInBackground(input);
        if (task.activity.isDestroyed()) {
            return;
        }
        task.activity.runOnUiThread(new ResultRunnable(this, backgroundResult));
    }
}
