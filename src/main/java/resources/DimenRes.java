package resources;

import com.prisario.gallery.R;

/** Resource ids under the names the code reads them by, generated against aapt's R. */
public final class DimenRes {

    public static int bottomBarHeight = R.dimen.bottomBarHeight;
    public static int dialogCornerRadius = R.dimen.dialogCornerRadius;
    public static int headerHeight = R.dimen.headerHeight;
    public static int toolbarHeight = R.dimen.toolbarHeight;

    private DimenRes() {
    }
}
