package app.dialog;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.prisario.gallery.R;

import util.ActivityStack;
import util.DensityUtils;

/** The look of the dialogs' windows. */
public final class DialogStyle {

    private DialogStyle() {
    }

    /** A dialog's window background: the given colour with rounded corners. */
    public static Drawable createBackground(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(DensityUtils.dp2px(ActivityStack.getInstance().getApplication(), 8));
        return background;
    }

    /** A dialog frame that scrolls its content, for dialogs taller than some screens. */
    public static int getLayoutId() {
        return R.layout.dialog_scroll_frame;
    }
}
