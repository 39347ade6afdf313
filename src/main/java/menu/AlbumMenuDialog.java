package menu;

import android.app.Activity;
import android.view.View;

import java.util.List;

/** The "more" menu of a list in select mode: actions on the picked items. */
public class AlbumMenuDialog extends PopupMenuHelper {

    public interface MenuListener {
        List buildMenuItems();

        void onMenuClick(MenuItem2 item, View view);
    }

    private final MenuListener listener;

    public AlbumMenuDialog(Activity activity, MenuListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected List<MenuItem2> getItems() {
        return listener.buildMenuItems();
    }

    @Override
    protected void onItemClick(MenuItem2 item, View anchor) {
        listener.onMenuClick(item, anchor);
    }
}
