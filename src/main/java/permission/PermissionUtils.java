package permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import java.util.HashMap;
import java.util.Map;

import dialoglib.CommonDialog;

public final class PermissionUtils {

    private static final Map<Integer, PermissionRequest> REQUESTS = new HashMap<>();

    private PermissionUtils() {
    }

    /** Whether the launcher lets the app pin shortcuts to the home screen. */
    public static boolean hasPermission(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }

    /** Whether the app may manage every file of the shared storage (always, before Android 11). */
    public static boolean hasAllFilesAccess() {
        return Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
    }

    /** Opens the system screen where the user grants the app access to all files. */
    public static void requestAllFilesAccess(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks the user for the request's permissions; its dialog is kept for the case they are refused. */
    public static void requestPermission(PermissionRequest request) {
        REQUESTS.put(request.requestCode, request);
        releaseOnFinish(request);
        ActivityCompat.requestPermissions(request.activity, request.permissions, request.requestCode);
    }

    /** Drops the request once its activity is finished and destroyed. */
    private static void releaseOnFinish(PermissionRequest request) {
        Application application = request.activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity != request.activity) {
                    return;
                }
                application.unregisterActivityLifecycleCallbacks(this);
                if (activity.isFinishing() && REQUESTS.get(request.requestCode) == request) {
                    REQUESTS.remove(request.requestCode);
                }
            }
        });
    }

    /**
     * Shows the dialog of the refused request: its button opens the app's settings screen, for a
     * result under the request's code; cancel closes the screen that needs them.
     */
    public static void showDeniedDialog(Activity activity, int requestCode) {
        PermissionRequest request = REQUESTS.get(requestCode);
        if (request == null || request.dialog == null) {
            return;
        }
        CommonDialog.Params params = request.dialog;
        params.positiveListener = (dialog, which) -> activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName())), requestCode);
        params.negativeListener = (dialog, which) -> activity.finish();
        new CommonDialog(activity, params).show();
    }
}
