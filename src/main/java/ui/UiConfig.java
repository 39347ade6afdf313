/*
 * Holds the shared UI settings in one process-wide instance; each setter returns it so calls
 * chain.
 */
package ui;

/** Look of the app's shared UI parts: whether they guard against repeated taps, and their colours. */
public final class UiConfig {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final UiConfig INSTANCE = new UiConfig();

    /**
     * False until setEnabled is called; the colours likewise stay 0 until they are set.
     */
    private boolean enabled;
    private int primaryColor;
    private int accentColor;
    private int backgroundColor;
    private int textColor;

    public static UiConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Returns this, so getInstance().setEnabled(true).setAccentColor(c) sets both in one
     * statement.
     */
    public UiConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public UiConfig setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
        return this;
    }

    public UiConfig setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        return this;
    }

    public UiConfig setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public UiConfig setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }
}
