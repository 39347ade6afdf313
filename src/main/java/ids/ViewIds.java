package ids;

import com.prisario.gallery.R;

/** View ids under the names the code reads them by, generated against aapt's R. */
public final class ViewIds {

    public static int download_progress = R.id.download_progress;
    public static int item_container = R.id.item_container;
    public static int panel_container = R.id.panel_container;
    public static int preview_image = R.id.preview_image;
    public static int recycler_view = R.id.recycler_view;
    public static int touch_image_view = R.id.touch_image_view;

    private ViewIds() {
    }
}
