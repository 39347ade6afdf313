package style;

import skin.DarkTheme;
import skin.DefaultTheme;
import theme.Theme;

/** The two themes night mode switches between, one instance each. */
public final class ThemeSwitch {

    private final Theme lightTheme = new DefaultTheme();
    private final Theme darkTheme = new DarkTheme();

    public Theme getLightTheme() {
        return lightTheme;
    }

    public Theme getDarkTheme() {
        return darkTheme;
    }
}
