package app.ids;

import com.prisario.gallery.R;

/** Drawable ids under the names the code reads them by, generated against aapt's R. */
public final class ColorIds {

    public static int dialogBackground = R.drawable.dialogbackground;

    private ColorIds() {
    }
}
