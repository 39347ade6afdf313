package theme;

/** Colours of a theme's tabs. */
public interface ColorTheme {

    int getTextColor();

    int getIndicatorColor();
}
