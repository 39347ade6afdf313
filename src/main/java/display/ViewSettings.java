/*
 * Keeps one instance, made on the first getInstance over the application's "view_settings"
 * preferences. Getters fall back to defaults: zoom index 0 and the switch off. Setters use apply,
 * which updates memory at once and writes to disk later, so a read right after a write sees the
 * new value.
 */
package display;

import android.content.Context;
import android.content.SharedPreferences;

import util.ApplicationHelper;

/** Settings of how media is shown: the player's zoom and the settings screen's fifth switch. */
public final class ViewSettings {

    private static ViewSettings instance;

    private final SharedPreferences prefs;

    private ViewSettings(Context context) {
        prefs = context.getSharedPreferences("view_settings", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so threads racing on the first call still build only one instance.
     */
    public static synchronized ViewSettings getInstance() {
        if (instance == null) {
            instance = new ViewSettings(ApplicationHelper.getInstance().getApplication());
        }
        return instance;
    }

    /** Index into VideoOverlayView.ZOOM_LABELS. */
    public int getZoomIndex() {
        return prefs.getInt("zoom_index", 0);
    }

    public void setZoomIndex(int index) {
        prefs.edit().putInt("zoom_index", index).apply();
    }

    public boolean isFifthToggleOn() {
        return prefs.getBoolean("fifth_toggle", false);
    }

    public void setFifthToggleOn(boolean on) {
        prefs.edit().putBoolean("fifth_toggle", on).apply();
    }
}
