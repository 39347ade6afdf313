package theme;

/** The colours a screen is drawn in. */
public abstract class Theme {

    public abstract int getPrimaryColor();

    public abstract int getAccentColor();

    public abstract int getBackgroundColor();

    public abstract int getTextColor();
}
