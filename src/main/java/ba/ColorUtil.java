package ba;

import android.content.res.ColorStateList;

public final class ColorUtil {

    private ColorUtil() {
    }

    /** Tints with color, and with selectedColor while the view is selected. */
    public static ColorStateList createSelectedTint(int color, int selectedColor) {
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{selectedColor, color});
    }
}
