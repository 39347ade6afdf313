package ids;

import com.prisario.gallery.R;

/** View ids under the names the code reads them by, generated against aapt's R. */
public final class ViewIds {

    public static int touch_image_view = R.id.touch_image_view;

    private ViewIds() {
    }
}
