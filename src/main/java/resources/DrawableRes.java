package resources;

import com.prisario.gallery.R;

/** Resource ids under the names the code reads them by, generated against aapt's R. */
public final class DrawableRes {

    public static int accentBackground = R.drawable.accentbackground;
    public static int checkedBackground = R.drawable.checkedbackground;
    public static int dialogButtonSelector = R.drawable.dialogbuttonselector;
    public static int dividerBackground = R.drawable.dividerbackground;
    public static int iconBackground = R.drawable.iconbackground;
    public static int primaryBackground = R.drawable.primarybackground;
    public static int uncheckedBackground = R.drawable.uncheckedbackground;

    private DrawableRes() {
    }
}
