package restart;

import android.app.Activity;
import android.content.Intent;

import com.prisario.gallery.activity.MainActivity;

/** Starts the app over from its first screen, so every screen is built again with the settings now stored. */
public final class AppRestarter {

    private AppRestarter() {
    }

    public static void restart(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // Clearing the task closes the open screens, the settings screen among them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
