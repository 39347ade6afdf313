package t5;

import theme.Theme;

/** A theme of the app with fixed colours. */
public class AppTheme extends Theme {

    private final int primaryColor;
    private final int accentColor;
    private final int backgroundColor;
    private final int textColor;

    public AppTheme(int primaryColor, int accentColor, int backgroundColor, int textColor) {
        this.primaryColor = primaryColor;
        this.accentColor = accentColor;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public int getPrimaryColor() {
        return primaryColor;
    }

    @Override
    public int getAccentColor() {
        return accentColor;
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public int getTextColor() {
        return textColor;
    }
}
