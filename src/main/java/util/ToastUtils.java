/*
 * The resource overload resolves its text and hands it to the string overload. That overload posts
 * the toast to a main-looper Handler with the application context, not the caller's own context.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Short toasts, shown on the main thread whichever thread asks. */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, int textRes) {
        show(context, context.getString(textRes));
    }

    public static void show(Context context, String text) {
        Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show());
    }
}
