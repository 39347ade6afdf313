package helper;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public final class LocaleUtils {

    private LocaleUtils() {
    }

    /** Whether the user's language is written right to left. */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
