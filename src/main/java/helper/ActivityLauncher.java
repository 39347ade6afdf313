package helper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.prisario.photoeditor.activity.PhotoEditorActivity;

/**
 * Opens the app's screens. The maker's ad library would hook into the app here to show its
 * interstitials between screens; ads are not part of this build, so there is nothing to set up.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void initialize(Application application) {
    }

    public static void registerCallbacks(Application application) {
    }

    /** A screen opened by another app's intent: the ad library would count it; there is nothing to do. */
    public static void handleIntent(Intent intent) {
    }

    /** Opens a screen: start opens it; with no ad to show first, it runs at once. */
    public static void launch(Activity activity, Runnable start) {
        start.run();
    }

    /** Opens the device's own picture picker; its pick comes back under request 52. */
    public static void openGallery(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 52);
    }

    /** Opens the picture in the photo editor; its result names the edited picture (MOSAIC_PATH). */
    public static void openEditor(Activity activity, String path, int requestCode) {
        PhotoEditorActivity.start(activity, path, PhotoEditorActivity.TOOL_EDITOR, requestCode);
    }

    /** Opens the picture in the editor's crop; its result names the cropped picture (CROP_PATH). */
    public static void openCrop(Activity activity, String path, int requestCode) {
        PhotoEditorActivity.start(activity, path, PhotoEditorActivity.TOOL_CROP, requestCode);
    }

    /** Opens the picture in the editor's cutout (mode 1, its one mode); its result names the sticker saved (CUTOUT_PATH). */
    public static void startCutout(Activity activity, String path, int mode, int requestCode) {
        PhotoEditorActivity.start(activity, path, PhotoEditorActivity.TOOL_CUTOUT, requestCode);
    }
}
