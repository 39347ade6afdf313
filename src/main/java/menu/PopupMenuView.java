/*
 * Lets a screen supply its overflow entries and handle their taps through MenuClickListener, with
 * each call passed straight to it.
 */
package menu;

import android.app.Activity;
import android.view.View;

import java.util.List;

/** A screen's overflow menu. */
public class PopupMenuView extends PopupMenuHelper {

    private final MenuClickListener listener;

    public PopupMenuView(Activity activity, MenuClickListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected List<MenuItem2> getItems() {
        // The listener's untyped list is taken as MenuItem2 entries, and it is asked again on each
        // show.
        return listener.getMenuItems();
    }

    @Override
    protected void onItemClick(MenuItem2 item, View anchor) {
        listener.onMenuClick(item, anchor);
    }
}
