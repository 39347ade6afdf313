package util;

import android.app.Application;

/** Holds the application for the helpers that need a context but are handed none. */
public final class ApplicationHelper {

    private static final ApplicationHelper INSTANCE = new ApplicationHelper();

    private Application application;

    public static ApplicationHelper getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
