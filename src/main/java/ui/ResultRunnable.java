/*
 * UI-thread half of a BackgroundTask run: it passes the original input and the background result
 * to onResult.
 */
package ui;

class ResultRunnable implements Runnable {

    final BackgroundRunnable runnable;
    final Object result;

    ResultRunnable(BackgroundRunnable backgroundRunnable, Object result) {
        this.runnable = backgroundRunnable;
        this.result = result;
    }

    @Override
    public void run() {
        // Checked again here because the activity can be destroyed between posting and running.
        if (runnable.task.activity.isDestroyed()) {
            return;
        }
        runnable.task.onResult(runnable.input, result);
    }
}
