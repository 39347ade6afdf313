package helper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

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

    /** Opens the picture in the photo editor, whose result names the edited file (MOSAIC_PATH): the editor comes with its own issue. */
    public static void openEditor(Activity activity, String path, int requestCode) {
    }

    /** Opens the picture in the crop screen, whose result names the cropped file (CROP_PATH): it comes with the photo editor. */
    public static void openCrop(Activity activity, String path, int requestCode) {
    }

    /** Opens the crop screen for an image sticker's picture (CROP_PATH): it comes with the photo editor. */
    public static void launch(Activity activity, String path, int requestCode) {
    }

    /** Opens the cutout screen (CUTOUT_PATH) on the picture: it comes with the photo editor. */
    public static void startCutout(Activity activity, String path, int mode, int requestCode) {
    }
}
