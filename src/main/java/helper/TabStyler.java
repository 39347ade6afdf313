package helper;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

/** The editors' look of their tab rows and tool buttons. */
public final class TabStyler {

    private TabStyler() {
    }

    /** Grey tab names, white for the chosen one; the tab's mark is its own drawable. */
    public static void applyStyle(TabLayout tabLayout) {
        tabLayout.setTabTextColors(0xFF9E9E9E, 0xFFFFFFFF);
        tabLayout.setBackgroundColor(0);
    }

    /** A tool button: its icon (the first child) and its name (the second), and who hears its tap. */
    public static void setupItem(LinearLayout item, int iconRes, int textRes, View.OnClickListener listener) {
        ((ImageView) item.getChildAt(0)).setImageResource(iconRes);
        ((TextView) item.getChildAt(1)).setText(textRes);
        item.setOnClickListener(listener);
    }

    /** Each button of an editor's tool bar tells the editor of its tap. */
    public static void apply(Activity activity, LinearLayout bar) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            bar.getChildAt(i).setOnClickListener((View.OnClickListener) activity);
        }
    }
}
