/*
 * Builds a new popup on each show: a subclass supplies the entries and what a tap does, and each
 * row is a plain text view coloured from the current theme. The popup is focusable, and a tap on a
 * row first closes it, then passes the entry and the original anchor to the subclass.
 */
package menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import theme.Theme;
import theme.ThemeManager;
import util.DensityUtils;

/** A popup menu anchored at a view: one row per visible entry; a tap closes it and runs the entry. */
public abstract class PopupMenuHelper {

    /** A screen whose overflow menu this is. */
    public interface MenuClickListener {
        List getMenuItems();

        void onMenuClick(MenuItem2 item, View view);
    }

    protected final Activity activity;
    private PopupWindow popup;

    protected PopupMenuHelper(Activity activity) {
        this.activity = activity;
    }

    protected abstract List<MenuItem2> getItems();

    protected abstract void onItemClick(MenuItem2 item, View anchor);

    public void show(View anchor) {
        Theme theme = ThemeManager.getInstance().getTheme();
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dp2px(activity, 16);
        // getItems runs on each show, so entries enabled, disabled or hidden since the last show
        // appear as they are now.
        for (MenuItem2 item : getItems()) {
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(activity);
            // A submenu entry gets an arrow after two spaces.
            row.setText(activity.getString(item.getTitleRes()) + (item.isSubMenu() ? "  \u203A" : ""));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(theme.getTextColor());
            // With 16 dp as padding, a row has 16 dp on the left, 32 dp on the right and 12 dp
            // above and below.
            row.setPadding(padding, padding * 3 / 4, padding * 2, padding * 3 / 4);
            row.setEnabled(item.isEnabled());
            // A disabled row is dimmed to 40% and fires no click, since a disabled view does not
            // run its click listener.
            row.setAlpha(item.isEnabled() ? 1f : 0.4f);
            row.setOnClickListener(v -> {
                // The popup closes before the entry runs, so an entry that opens another menu
                // leaves only that one showing.
                onDismiss();
                onItemClick(item, anchor);
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Scrolls, so that every entry can be reached on a short screen.
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        // Each show makes a new PopupWindow and keeps only the latest in popup, the one onDismiss
        // closes.
        popup = new PopupWindow(scroll, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(theme.getDialogColor()));
        popup.setElevation(DensityUtils.dp2px(activity, 8));
        popup.showAsDropDown(anchor);
    }

    /**
     * Does nothing before the first show or once the popup is already closed.
     */
    public void onDismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
