package style;

/** Colours of a theme's top bar. */
public interface ThemeStyle {

    int getBarPrimaryColor();

    int getBarTitleColor();

    int getBarTextColor();

    int getBarIconColor();
}
