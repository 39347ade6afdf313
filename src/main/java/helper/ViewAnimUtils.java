package helper;

import android.view.View;

public final class ViewAnimUtils {

    private ViewAnimUtils() {
    }

    /** Shows whichever of the two views is hidden in place of the other, fading it in. */
    public static void switchView(View first, View second) {
        boolean showFirst = first.getVisibility() != View.VISIBLE;
        View in = showFirst ? first : second;
        (showFirst ? second : first).setVisibility(View.GONE);
        in.setAlpha(0f);
        in.setVisibility(View.VISIBLE);
        in.animate().alpha(1f).setDuration(150).start();
    }
}
