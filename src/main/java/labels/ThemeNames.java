package labels;

import com.prisario.gallery.R;

/** Names of the settings' colour choices, in the order of the indexes the settings store. */
public final class ThemeNames {

    /** The view-mode row's four colours (ThemeColorDialog2), by AppConfig.getViewModeIndex(). */
    public static final int[] VIEW_MODE_NAMES = {R.string.dlg_color_red, R.string.dlg_color_orange,
            R.string.dlg_color_green, R.string.dlg_color_blue};

    /** The thumbnail row's six colours (ThemeColorDialog), by AppConfig.getThumbnailIndex(). */
    public static final int[] THUMBNAIL_NAMES = {R.string.dlg_color_default, R.string.dlg_color_red,
            R.string.dlg_color_orange, R.string.dlg_color_green, R.string.dlg_color_blue,
            R.string.dlg_color_purple};

    private ThemeNames() {
    }
}
