package theme;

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
