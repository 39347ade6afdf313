package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * Stand-in for the maker's own utility library (com.lb.library), which no registry serves: only
 * the members the app calls, written from its calls.
 */
public final class AndroidUtil {

    private AndroidUtil() {
    }

    /** The library's set-up; this stand-in keeps no state, so there is nothing to set up. */
    public static void init(Application app, int key) {
    }

    public static void start(Activity activity, Class<? extends Activity> target) {
        activity.startActivity(new Intent(activity, target));
    }

    public static void end(Activity activity) {
        activity.finish();
    }
}
