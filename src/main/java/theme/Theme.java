package theme;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** The colours a screen is drawn in. */
public abstract class Theme {

    public abstract int getPrimaryColor();

    public abstract int getAccentColor();

    public abstract int getBackgroundColor();

    public abstract int getTextColor();

    /** Colour of the icons on the bars. */
    public abstract int getIconColor();

    /** Background colour of dialogs and popups. */
    public abstract int getDialogColor();

    public abstract boolean isDarkTheme();

    public int getDialogBackground() {
        return getDialogColor();
    }

    /** Background of popups, such as a dropdown list: the dialog colour. */
    public Drawable getPopupBackground() {
        return new ColorDrawable(getDialogColor());
    }

    public int getTitleColor() {
        return getTextColor();
    }

    public int getButtonColor() {
        return getAccentColor();
    }

    public int getLinkColor() {
        return getAccentColor();
    }
}
