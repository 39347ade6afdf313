package helper;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.GroupEntity;

import ui.UiConfig;

/** Guards the app's buttons against repeated taps. */
public final class ClickGuard {

    /** Taps closer together than this count as one. */
    private static final long INTERVAL = 500;

    private static long lastClickTime;

    private ClickGuard() {
    }

    /** Whether the guard is on for the app: it is, for every build. */
    public static boolean isEnabled(Application application) {
        return true;
    }

    /** True for a tap that follows the previous one too soon: the caller drops it. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = UiConfig.getInstance().isEnabled() && now - lastClickTime < INTERVAL;
        lastClickTime = now;
        return fast;
    }

    /** A copy of the background the screen is drawn on, for another screen to be drawn on the same. */
    public static Drawable getAppBackground(Activity activity) {
        return activity.getWindow().getDecorView().getBackground().getConstantState().newDrawable();
    }

    /**
     * The empty view of a list of the group's items (a text, or a layout with the text empty_view)
     * says the group's name, or, for none, that there is nothing.
     */
    public static void bindEmptyView(View emptyView, GroupEntity group) {
        ((TextView) (emptyView instanceof TextView ? emptyView : emptyView.findViewById(R.id.empty_view))).setText(TextUtils.isEmpty(group.getBucketName()) ? emptyView.getContext().getString(R.string.no_items) : group.getBucketName());
    }
}
