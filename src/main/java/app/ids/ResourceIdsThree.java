package app.ids;

import com.prisario.gallery.R;

/** Style ids under the names the code reads them by, generated against aapt's R. */
public final class ResourceIdsThree {

    public static int dialogAnimation = R.style.dialogAnimation;

    private ResourceIdsThree() {
    }
}
