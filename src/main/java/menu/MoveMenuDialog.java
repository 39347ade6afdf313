/*
 * Shows the two cover entries and passes a tap to the select-mode menu's listener, which tells
 * them apart by ids 0 and 1.
 */
package menu;

import android.app.Activity;
import android.view.View;

import com.prisario.gallery.R;

import java.util.Arrays;
import java.util.List;

/** The album cover submenu: entry 0 sets a cover, entry 1 clears it. */
public class MoveMenuDialog extends PopupMenuHelper {

    private final AlbumMenuDialog.MenuListener listener;

    public MoveMenuDialog(Activity activity, AlbumMenuDialog.MenuListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected List<MenuItem2> getItems() {
        // The ids are given outright, not taken from the titles as MenuItem2.create does; the list
        // is new on each show, so both entries start enabled and visible.
        return Arrays.asList(new MenuItem2(0, R.string.set_cover), new MenuItem2(1, R.string.clear_cover));
    }

    @Override
    protected void onItemClick(MenuItem2 item, View anchor) {
        listener.onMenuClick(item, anchor);
    }
}
