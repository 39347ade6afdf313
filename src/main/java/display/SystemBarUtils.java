package display;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/** The look of a screen's status and navigation bars. */
public final class SystemBarUtils {

    private static final int LAYOUT_UNDER_BARS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    private SystemBarUtils() {
    }

    /** Lets the window draw the bars' backgrounds in the colours the screen gives them. */
    public static void setupWindow(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /** translucent: the screen's content reaches under both bars, which are see-through. */
    public static void setTranslucent(Activity activity, boolean translucent) {
        setFlags(activity, LAYOUT_UNDER_BARS, translucent);
        if (translucent) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    /** The status bar in color; translucent: the content reaches under it. */
    public static void setStatusBarColor(Activity activity, boolean translucent, int color) {
        setTranslucent(activity, translucent);
        activity.getWindow().setStatusBarColor(color);
    }

    /** light: the status bar's icons are dark, for a light bar. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT >= 23) {
            setFlags(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
        }
    }

    /** light: the navigation bar's buttons are dark, for a light bar. */
    public static void setLightNavigationBar(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT >= 26) {
            setFlags(activity, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
        }
    }

    /** Sets (on) or clears the system UI visibility flags of the screen's window. */
    public static void setFlags(Activity activity, int flags, boolean on) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(on ? decor.getSystemUiVisibility() | flags : decor.getSystemUiVisibility() & ~flags);
    }
}
