package helper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

import util.AppConfig2;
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

    /** Seconds each picture of a slideshow stays on screen. */
    public int getSlideDuration() {
        return prefs.getInt("slide_duration", 3);
    }

    /** Whether the preview plays a video as soon as it shows it. */
    public boolean isAutoPlayVideo() {
        return prefs.getBoolean("auto_play_video", true);
    }

    /** Whether the preview starts a slideshow when left untouched for a while. */
    public boolean isAutoSlideShow() {
        return prefs.getBoolean("auto_slide_show", false);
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

    public void setLockType(int type) {
        put("lock_type", type);
    }

    public String getPatternPassword() {
        return prefs.getString("pattern_password", "");
    }

    public void setPatternPassword(String password) {
        put("pattern_password", password);
    }

    public String getNumberPassword() {
        return prefs.getString("number_password", "");
    }

    public void setNumberPassword(String password) {
        put("number_password", password);
    }

    /** The question that, answered, lets the user set a new secret. */
    public String getSecurityQuestion() {
        return prefs.getString("security_question", "");
    }

    public void setSecurityQuestion(String question) {
        put("security_question", question);
    }

    public String getSecurityAnswer() {
        return prefs.getString("security_answer", "");
    }

    public void setSecurityAnswer(String answer) {
        put("security_answer", answer);
    }

    /** Whether the security question's screen still offers to skip it (once). */
    public boolean isShowSkipSecurity() {
        return prefs.getBoolean("show_skip_security", true);
    }

    public void setShowSkipSecurity(boolean show) {
        put("show_skip_security", show);
    }

    /** Whether a fingerprint unlocks the private area too. */
    public boolean isFingerprintEnabled() {
        return prefs.getBoolean("fingerprint_enabled", false);
    }

    public void setFingerprintEnabled(boolean enabled) {
        put("fingerprint_enabled", enabled);
    }

    /** Private-album mode of the security settings: all albums (this one overrides the next). */
    public boolean isPrivateAllMode() {
        return prefs.getBoolean("private_all_mode", false);
    }

    public void setPrivateAllMode(boolean on) {
        put("private_all_mode", on);
    }

    /** Private-album mode of the security settings: the unlocked albums, else the locked ones. */
    public boolean isPrivateUnlockedMode() {
        return prefs.getBoolean("private_unlocked_mode", false);
    }

    public void setPrivateUnlockedMode(boolean on) {
        put("private_unlocked_mode", on);
    }

    /** How often the private area's security-question tip was closed. */
    public int getTipCloseCount() {
        return prefs.getInt("tip_close_count", 0);
    }

    public void setTipCloseCount(int count) {
        put("tip_close_count", count);
    }

    /** The private area's page: AppConfig2.privacyViewDefault (albums, then pictures) or privacyViewChecked (by date). */
    public int getPrivacyViewAs() {
        return prefs.getInt("privacy_view_as", AppConfig2.privacyViewDefault);
    }

    public void setPrivacyViewAs(int viewAs) {
        put("privacy_view_as", viewAs);
    }

    /** A private album's pictures: AppConfig2.viewModeGrid or viewModeList. */
    public int getPrivacyViewMode() {
        return prefs.getInt("privacy_view_mode", AppConfig2.viewModeGrid);
    }

    public void setPrivacyViewMode(int viewMode) {
        put("privacy_view_mode", viewMode);
    }

    /** The private area's album tiles: 1 small, 2 medium or 4 large grid, 3 list. */
    public int getViewMode() {
        return prefs.getInt("view_mode", 2);
    }

    public void setViewMode(int viewMode) {
        put("view_mode", viewMode);
    }

    /** Whether the private area's album tiles run from Z to A. */
    public boolean isViewModeDesc() {
        return prefs.getBoolean("view_mode_desc", false);
    }

    public void toggleViewModeDesc() {
        put("view_mode_desc", !isViewModeDesc());
    }

    /** The sort of lists that sort by name (1) or date (2) only. */
    public int getSimpleSortType() {
        return prefs.getInt("simple_sort_type", 2);
    }

    public void setSimpleSortType(int sortType) {
        put("simple_sort_type", sortType);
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

    /**
     * The view-mode switch of the main screen's pages: the photos page sets it off to show the
     * albums, the albums page sets it on to show the photos (the timeline, shown at first).
     */
    /** The search screen's history: its texts, the latest first, a line each. */
    public String getSearchHistory() {
        return prefs.getString("search_history", "");
    }

    public void setSearchHistory(String history) {
        put("search_history", history);
    }

    public boolean isAlbumView() {
        return prefs.getBoolean("album_view", true);
    }

    public void setAlbumView(boolean albumView) {
        put("album_view", albumView);
    }

    private void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** The same switch as isAlbumView, for the main screen's private area: its pictures first. */
    public boolean isPrivateAlbumView() {
        return prefs.getBoolean("private_album_view", true);
    }

    public void setPrivateAlbumView(boolean albumView) {
        put("private_album_view", albumView);
    }

    public void setColumnCount(int columns) {
        put("column_count", columns);
    }

    public void setGridSize(int columns) {
        put("grid_size", columns);
    }

    /** How the photos timeline groups its pictures under headers: 0 by day, 1 by month, 2 by year. */
    public int getDateViewType() {
        return prefs.getInt("date_view_type", 0);
    }

    public void setDateViewType(int type) {
        put("date_view_type", type);
    }

    /** Album screens show a list (true) or a grid (false). */
    public boolean isListMode() {
        return prefs.getBoolean("list_mode", false);
    }

    public void setListMode(boolean listMode) {
        put("list_mode", listMode);
    }

    /**
     * Sort types, for pictures, folders and albums alike: 0 default, 1 name, 2 date, 3 size,
     * 4 the user's own order (albums; for pictures, their duration), 5 date modified, 6 random, 7 path.
     */
    public int getImageSortType() {
        return prefs.getInt("image_sort_type", 0);
    }

    public void setImageSortType(int sortType) {
        put("image_sort_type", sortType);
    }

    public boolean isImageSortDesc() {
        return prefs.getBoolean("image_sort_desc", true);
    }

    public void setImageSortDesc(boolean desc) {
        put("image_sort_desc", desc);
    }

    public void toggleImageSortDesc() {
        setImageSortDesc(!isImageSortDesc());
    }

    public int getDirectorySortType() {
        return prefs.getInt("directory_sort_type", 0);
    }

    public void setDirectorySortType(int sortType) {
        put("directory_sort_type", sortType);
    }

    public boolean isDirectorySortDesc() {
        return prefs.getBoolean("directory_sort_desc", false);
    }

    public void setDirectorySortDesc(boolean desc) {
        put("directory_sort_desc", desc);
    }

    public int getAlbumSortType() {
        return prefs.getInt("album_sort_type", 0);
    }

    public void setAlbumSortType(int sortType) {
        put("album_sort_type", sortType);
    }

    public boolean isAlbumSortDesc() {
        return prefs.getBoolean("album_sort_desc", false);
    }

    public void setAlbumSortDesc(boolean desc) {
        put("album_sort_desc", desc);
    }

    public boolean isAlbumLocked(String path) {
        return prefs.getBoolean("locked:" + path, false);
    }

    public int getViewModeIndex() {
        return prefs.getInt("view_mode_index", 0);
    }

    public void setViewModeIndex(int index) {
        put("view_mode_index", index);
    }

    public int getThumbnailIndex() {
        return prefs.getInt("thumbnail_index", 0);
    }

    public void setThumbnailIndex(int index) {
        put("thumbnail_index", index);
    }

    public boolean isNightModeOn() {
        return prefs.getBoolean("night_mode", false);
    }

    public void setNightModeOn(boolean on) {
        put("night_mode", on);
    }

    public boolean isSecondToggleOn() {
        return prefs.getBoolean("second_toggle", false);
    }

    public void setSecondToggleOn(boolean on) {
        put("second_toggle", on);
    }

    public boolean isThirdToggleOn() {
        return prefs.getBoolean("third_toggle", false);
    }

    public void setThirdToggleOn(boolean on) {
        put("third_toggle", on);
    }

    public boolean isSdCardMarkOn() {
        return prefs.getBoolean("fourth_toggle", false);
    }

    public void setSdCardMarkOn(boolean on) {
        put("fourth_toggle", on);
    }

    public boolean isSixthToggleOn() {
        return prefs.getBoolean("sixth_toggle", false);
    }

    public void setSixthToggleOn(boolean on) {
        put("sixth_toggle", on);
    }

    public boolean isSeventhToggleOn() {
        return prefs.getBoolean("seventh_toggle", false);
    }

    public void setSeventhToggleOn(boolean on) {
        put("seventh_toggle", on);
    }

    public boolean isSecondCountOn() {
        return prefs.getBoolean("eighth_toggle", false);
    }

    public void setSecondCountOn(boolean on) {
        put("eighth_toggle", on);
    }

    public boolean isNinthToggleOn() {
        return prefs.getBoolean("ninth_toggle", false);
    }

    public void setNinthToggleOn(boolean on) {
        put("ninth_toggle", on);
    }

    public boolean isEleventhToggleOn() {
        return prefs.getBoolean("eleventh_toggle", false);
    }

    public void setEleventhToggleOn(boolean on) {
        put("eleventh_toggle", on);
    }

    public boolean isTwelfthToggleOn() {
        return prefs.getBoolean("twelfth_toggle", false);
    }

    public void setTwelfthToggleOn(boolean on) {
        put("twelfth_toggle", on);
    }

    public int getFirstCount() {
        return prefs.getInt("first_count", 0);
    }

    public void setFirstCount(int count) {
        put("first_count", count);
    }

    public int getSecondCount() {
        return prefs.getInt("second_count", 0);
    }

    public void setSecondCount(int count) {
        put("second_count", count);
    }

    /** -1 default, 0 off, or a number. */
    public int getSortOption() {
        return prefs.getInt("sort_option", -1);
    }

    public void setSortOption(int option) {
        put("sort_option", option);
    }

    /** The width, in pixels, of the pictures the editors save (their height follows the canvas). */
    public int getSaveWidth() {
        return 2048;
    }

    /** The longest side, in pixels, of the picture the photo editor works on, and of its mirror's square. */
    public int getExportSize() {
        return 1080;
    }

    /** Whether the cutout still shows its tip on saving the sticker (once, until it is seen). */
    public boolean isShowSaveTip() {
        return prefs.getBoolean("show_save_tip", true);
    }

    public void setShowSaveTip(boolean show) {
        put("show_save_tip", show);
    }

    /** The folder the editors save pictures to. */
    public String getSavePath() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/Collage").getAbsolutePath();
    }

    /** When the poster templates' version was last fetched from the server (milliseconds). */
    public long getTemplateCheckTime() {
        return prefs.getLong("template_check_time", 0);
    }

    public void saveTemplateCheckTime() {
        prefs.edit().putLong("template_check_time", System.currentTimeMillis()).apply();
    }
}
