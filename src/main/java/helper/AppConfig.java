package helper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import util.ApplicationHelper;

/** The app's settings, kept in SharedPreferences so they last across starts. */
public class AppConfig {

    /** Data type of a query that takes images and videos alike. */
    public static final int dataTypeAll = 0;

    private static AppConfig instance;

    private final Context context;
    private final SharedPreferences prefs;

    public AppConfig(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    /** The settings of the running application. */
    public static synchronized AppConfig getInstance() {
        Application application = ApplicationHelper.getInstance().getApplication();
        if (instance == null || instance.context != application) {
            instance = new AppConfig(application);
        }
        return instance;
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getSortType() {
        return prefs.getInt("sort_type", 0);
    }

    public boolean isShowDate() {
        return prefs.getBoolean("show_date", true);
    }

    public boolean isShowName() {
        return prefs.getBoolean("show_name", false);
    }

    public int getColumnCount() {
        return prefs.getInt("column_count", 4);
    }

    public boolean isAutoRotate() {
        return prefs.getBoolean("auto_rotate", false);
    }

    /** Milliseconds each picture of a slideshow stays on screen. */
    public int getSlideDuration() {
        return prefs.getInt("slide_duration", 3000);
    }

    public boolean isLoopSlide() {
        return prefs.getBoolean("loop_slide", true);
    }

    public boolean isShowLocation() {
        return prefs.getBoolean("show_location", false);
    }

    /** 0 for a pattern lock, 1 for a number lock. */
    public int getLockType() {
        return prefs.getInt("lock_type", 0);
    }

    public String getPatternPassword() {
        return prefs.getString("pattern_password", "");
    }

    public String getNumberPassword() {
        return prefs.getString("number_password", "");
    }

    /** The secret of the lock type in use. */
    public String getPassword() {
        return getLockType() == 1 ? getNumberPassword() : getPatternPassword();
    }

    public int getLaunchCount() {
        return prefs.getInt("launch_count", 0);
    }

    /** Album grid columns; 0 until the user picks a number. */
    public int getGridSize() {
        return prefs.getInt("grid_size", 0);
    }

    /** Album grid columns for this screen: 6 on a tablet, 4 on a phone. */
    public int getDefaultGridSize() {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 6 : 4;
    }

    public int getTransitionType() {
        return prefs.getInt("transition_type", 0);
    }

    public boolean isPrivacyEnabled() {
        return prefs.getBoolean("privacy_enabled", true);
    }

    public boolean isLockOnLeave() {
        return prefs.getBoolean("lock_on_leave", false);
    }

    public boolean isLockOnRestart() {
        return prefs.getBoolean("lock_on_restart", false);
    }

    /** Whether the main screen shows albums (true) or the photos timeline (false). */
    public boolean isAlbumView() {
        return prefs.getBoolean("album_view", false);
    }

    public void setAlbumView(boolean albumView) {
        put("album_view", albumView);
    }
}
