package util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in start order and tells listeners when the app goes to the
 * foreground (state 1: an activity started while none was) or to the background (state 0: the
 * last started activity stopped).
 */
public final class ActivityStack implements Application.ActivityLifecycleCallbacks {

    public interface AppStateListener {
        void onAppStateChanged(int state);
    }

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();
    private final List<AppStateListener> listeners = new ArrayList<>();
    private Application application;
    private int startedCount;

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /** Follows the screens of the application, which starts with none. */
    public void init(Application application) {
        this.application = application;
        activities.clear();
        listeners.clear();
        startedCount = 0;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return application;
    }

    public void addAppStateListener(AppStateListener listener) {
        listeners.add(listener);
    }

    public int getCount() {
        return activities.size();
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** The live activity depth places below the top one (0 is the top), or null. */
    public Activity getActivity(int depth) {
        int index = activities.size() - 1 - depth;
        return index >= 0 ? activities.get(index) : null;
    }

    private void notifyState(int state) {
        for (AppStateListener listener : new ArrayList<>(listeners)) {
            listener.onAppStateChanged(state);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            notifyState(1);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0) {
            notifyState(0);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
