package util;

import helper.ConfigHelper;

/** Drops the values worked out earlier, so the screens built after a restart work them out anew. */
public final class SettingsRefresher {

    private SettingsRefresher() {
    }

    public static void refresh() {
        ConfigHelper.reset();
    }
}
