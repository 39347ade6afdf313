/*
 * Holds one shared, mutable set of bar colours and a background drawable. Callers fill it through
 * chained setters that each return this same instance, and read back the background and the
 * primary colour.
 */
package systembar;

import android.graphics.drawable.Drawable;

/** Look the maker's library screens give their bars and background, set from the app's theme. */
public final class SystemBarStyle {

    /**
     * Created eagerly with the class, so getInstance never returns null, and every caller reads
     * and changes this one object.
     */
    private static final SystemBarStyle INSTANCE = new SystemBarStyle();

    private Drawable background;
    /**
     * Colours start at 0 and the background at null until a setter runs.
     */
    private int primaryColor;
    private int titleColor;
    private int textColor;
    private int iconColor;

    public static SystemBarStyle getInstance() {
        return INSTANCE;
    }

    public SystemBarStyle setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public Drawable getBackground() {
        return background;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public SystemBarStyle setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
        return this;
    }

    public SystemBarStyle setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public SystemBarStyle setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public SystemBarStyle setIconColor(int iconColor) {
        this.iconColor = iconColor;
        return this;
    }
}
