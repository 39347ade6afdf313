package theme;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.prisario.photoeditor.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import helper.AppConfig;
import style.ThemeSwitch;
import util.ActivityStack;

/** Holds the theme the screens are drawn in. */
public final class ThemeManager {

    private static final ThemeManager INSTANCE = new ThemeManager();

    private Theme theme;

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the theme current. The flag asks for it to be applied at once; screens read the
     * current theme when they are created, so one set before any screen opens needs no more.
     */
    public void setTheme(Theme theme, boolean apply) {
        this.theme = theme;
    }

    public Theme getTheme() {
        return theme;
    }

    private final ThemeSwitch themeSwitch = new ThemeSwitch();
    /** The theme each screen was built in; set up at the first switch of theme. */
    private Map<Activity, Theme> builtThemes;

    /** The light and dark themes night mode switches between. */
    public ThemeSwitch getThemeSwitch() {
        return themeSwitch;
    }

    /**
     * Makes the theme current, stores night mode to match, and rebuilds the open screens in it:
     * the one on top now, each one beneath it when it comes back to the front. A screen colours
     * its views when built, so it is recreated rather than repainted.
     */
    public void applyTheme(Theme theme) {
        setTheme(theme, true);
        AppConfig.getInstance().setNightModeOn(theme.isDarkTheme());
        if (builtThemes == null) {
            builtThemes = new HashMap<>();
            ActivityStack.getInstance().getApplication().registerActivityLifecycleCallbacks(new ThemeTracker());
        }
        recreateLater(ActivityStack.getInstance().getTopActivity());
    }

    /** Posted, so the screen is not torn down in the middle of the call that asked for it. */
    private static void recreateLater(Activity activity) {
        if (activity instanceof BaseActivity) {
            new Handler(Looper.getMainLooper()).post(activity::recreate);
        }
    }

    /** Screens built before the first switch are not in builtThemes, so they count as out of date. */
    private class ThemeTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            builtThemes.put(activity, theme);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (builtThemes.get(activity) != theme) {
                builtThemes.put(activity, theme);
                recreateLater(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            builtThemes.remove(activity);
        }
    }
}
