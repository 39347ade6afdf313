/*
 * Keeps the seven values passed to its constructor and returns them from the getters of Theme,
 * ThemeStyle and ColorTheme, so one instance answers both the general colour queries and the top
 * bar's. The bar's colour is the primary colour, while its title, text and icon colours are fixed
 * opaque white in every instance, dark ones included.
 */
package t5;

import style.ThemeStyle;
import theme.ColorTheme;
import theme.Theme;

/** A theme of the app with fixed colours; its top bar is drawn in the primary colour. */
public class AppTheme extends Theme implements ThemeStyle, ColorTheme {

    private final int primaryColor;
    private final int accentColor;
    private final int backgroundColor;
    private final int textColor;
    private final int iconColor;
    private final int dialogColor;
    private final boolean dark;

    /**
     * Arguments are positional: primary, accent, background, text, icon and dialog colours, then
     * the dark flag. Swapping two int arguments still compiles but swaps those colours in the
     * theme.
     */
    public AppTheme(int primaryColor, int accentColor, int backgroundColor, int textColor, int iconColor, int dialogColor, boolean dark) {
        this.primaryColor = primaryColor;
        this.accentColor = accentColor;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.iconColor = iconColor;
        this.dialogColor = dialogColor;
        this.dark = dark;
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

    @Override
    public int getIconColor() {
        return iconColor;
    }

    @Override
    public int getDialogColor() {
        return dialogColor;
    }

    @Override
    public boolean isDarkTheme() {
        return dark;
    }

    @Override
    public int getBarPrimaryColor() {
        return primaryColor;
    }

    @Override
    public int getBarTitleColor() {
        return 0xFFFFFFFF;
    }

    @Override
    public int getBarTextColor() {
        return 0xFFFFFFFF;
    }

    @Override
    public int getBarIconColor() {
        return 0xFFFFFFFF;
    }

    /** The tabs' indicator: the accent colour. */
    @Override
    public int getIndicatorColor() {
        return accentColor;
    }
}
