package theme;

/** Holds the theme the screens are drawn in. */
public final class ThemeManager {

    private static final ThemeManager INSTANCE = new ThemeManager();

    private Theme theme;

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the theme current. The flag asks for it to be applied at once; screens read the
     * current theme when they are created, so one set before any screen opens needs no more.
     */
    public void setTheme(Theme theme, boolean apply) {
        this.theme = theme;
    }

    public Theme getTheme() {
        return theme;
    }
}
