package util;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    /** dp in pixels of this screen, rounded. */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
