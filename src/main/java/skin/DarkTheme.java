package skin;

import t5.AppTheme;

/** The dark theme of night mode. */
public class DarkTheme extends AppTheme {

    public DarkTheme() {
        super(0xFF263238, 0xFFFF80AB, 0xFF121212, 0xFFE0E0E0, 0xFFB0BEC5, 0xFF2C2C2C, true);
    }
}
