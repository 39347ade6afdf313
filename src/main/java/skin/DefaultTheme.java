package skin;

import t5.AppTheme;

/** The light theme the app starts in. */
public class DefaultTheme extends AppTheme {

    public DefaultTheme() {
        super(0xFF3F51B5, 0xFFFF4081, 0xFFFAFAFA, 0xFF212121, 0xFFFFFFFF, 0xFFFFFFFF, false);
    }
}
