package app.ids;

import com.prisario.gallery.R;

/** Resource ids under the names the code reads them by, generated against aapt's R. */
public final class ColorRes {

    public static int colorPrimary = R.color.colorPrimary;
    public static int highlight_dark = R.color.highlight_dark;
    public static int highlight_light = R.color.highlight_light;
    public static int status_bar = R.color.status_bar;

    private ColorRes() {
    }
}
