package locale;

import android.app.Application;
import android.content.res.Configuration;

import java.util.Locale;

/** Keeps the app's locale in step with the system's. */
public final class LocaleHelper {

    /** Tells whether the private area is turned on. */
    public interface PrivacyProvider {
        boolean isPrivacyEnabled();
    }

    private static PrivacyProvider privacyProvider;

    private LocaleHelper() {
    }

    public static void setPrivacyProvider(PrivacyProvider provider) {
        privacyProvider = provider;
    }

    /** Makes the system's new locale the default one, so dates and numbers format in it. */
    public static void onConfigurationChanged(Application application, Configuration newConfig) {
        if (!newConfig.getLocales().isEmpty()) {
            Locale.setDefault(newConfig.getLocales().get(0));
        }
    }
}
