/*
 * Holds shared dialog styling values and helpers. A static block fills the color fields from
 * DrawableRes once, when the class loads, so the normal and pressed colors mirror the primary and
 * accent colors. The helper methods resolve drawables and screen size through the application
 * context taken from ActivityStack. One helper launches MainActivity to show the privacy policy.
 */
package app.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.photoeditor.base.BaseActivity;

import androidx.core.content.ContextCompat;

import resources.DrawableRes;

import util.ActivityStack;
import util.ScreenUtils;

public abstract class DialogStyles {
    public static int primaryColor;
    public static int accentColor;
    public static int normalColor;
    public static int pressedColor;
    public static int iconColor;
    public static int dividerColor;
    public static float titleTextSize;
    public static int whiteColor;
    public static int darkTextColor;
    public static int defaultGravity = Gravity.CENTER;
    public static int centerGravity = Gravity.CENTER;

    static {
        primaryColor = DrawableRes.primaryBackground;
        accentColor = DrawableRes.accentBackground;
        normalColor = primaryColor;
        pressedColor = accentColor;
        iconColor = DrawableRes.iconBackground;
        dividerColor = DrawableRes.dividerBackground;
        whiteColor = Color.WHITE;
        darkTextColor = 0xFF242527;
        titleTextSize = 24f;
    }

    /**
     * Returns 80% of the screen height in pixels, truncated; for a 2000 px screen this yields
     * 1600.
     */
    public static int getMaxDialogHeight() {
        return (int) (ScreenUtils.getScreenHeight(ActivityStack.getInstance().getApplication().getApplicationContext()) * 0.8f);
    }

    /**
     * Picks the checked or unchecked drawable resource by the flag; both branches use the
     * application context.
     */
    public static Drawable getCheckDrawable(boolean isChecked) {
        return ContextCompat.getDrawable((isChecked ? ActivityStack.getInstance().getApplication().getApplicationContext() : ActivityStack.getInstance().getApplication().getApplicationContext()),
                isChecked ? DrawableRes.checkedBackground : DrawableRes.uncheckedBackground);
    }

    /**
     * Sends MainActivity an intent with the action "open_privacy"; any failure to start it is
     * printed and not rethrown.
     */
    public static void openPrivacyPolicy(BaseActivity baseActivity) {
        try {
            Intent privacyIntent = new Intent(baseActivity, MainActivity.class);
            privacyIntent.setAction("open_privacy");
            baseActivity.startActivity(privacyIntent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
