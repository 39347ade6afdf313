/*
 * Registers one insets listener on the activity's decor view. It reports the keyboard only when
 * its visibility differs from the last pass, so repeated passes report nothing. unregister clears
 * that listener from the same decor view.
 */
package helper;

import android.app.Activity;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/** Tells a screen when the soft keyboard comes up over it, and when it goes, with its height. */
public final class KeyboardHeightHelper {

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    private KeyboardHeightHelper() {
    }

    public static void register(Activity activity, KeyboardListener listener) {
        // Starts hidden. It is an array because the lambda can only change captured state through
        // it.
        boolean[] shown = {false};
        ViewCompat.setOnApplyWindowInsetsListener(activity.getWindow().getDecorView(), (view, insets) -> {
            boolean visible = insets.isVisible(WindowInsetsCompat.Type.ime());
            int height = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            if (visible != shown[0]) {
                shown[0] = visible;
                if (visible) {
                    listener.onKeyboardShown(height);
                } else {
                    listener.onKeyboardHidden(height);
                }
            }
            // Hands the insets on to the view's own handling, so the layout still applies them.
            return ViewCompat.onApplyWindowInsets(view, insets);
        });
    }

    public static void unregister(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        ViewCompat.setOnApplyWindowInsetsListener(decorView, null);
    }
}
