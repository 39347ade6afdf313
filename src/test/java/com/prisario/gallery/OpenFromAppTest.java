/*
 * Tests the gallery's viewer for pictures that another app opens. Each test gets a fresh test
 * device holding the camera and trip pictures. It then opens a URI with an ACTION_VIEW intent,
 * after checking that the package manager resolves that intent to the viewer. The tests check how
 * many pages the viewer holds for a media-store item, an unscanned file and a foreign content URI,
 * and what its bars do to the picture shown. Wallpaper setting runs against the nested Wallpapers
 * shadow, whose static map records each bitmap under the screen flag it was set for.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Screens.await;
import static com.prisario.gallery.Screens.next;
import static com.prisario.gallery.Screens.tap;
import static com.prisario.gallery.Screens.tapDialog;
import static com.prisario.gallery.Screens.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.PhotoPreviewIntentActivity;
import com.prisario.gallery.activity.SetWallpaperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import data.DataManager;

/** A picture or video another app opens with the gallery, and setting a picture as wallpaper from there. */
@RunWith(RobolectricTestRunner.class)
public class OpenFromAppTest {

    private File camera1;

    @Before
    public void putPicturesOnTheDevice() throws Exception {
        TestDevice.install();
        // The device and its pictures are rebuilt before every test, so files deleted or copied in
        // one test do not carry over to the next.
        camera1 = TestDevice.putCameraAndTrip()[0];
    }

    @After
    public void closeTheScreens() {
        // Closing every opened screen keeps one test's activities out of the next test's next()
        // and toast checks.
        Screens.closeAll();
    }

    /** Opens uri as another app would: the system picks the gallery's viewer for it. */
    private static PhotoPreviewIntentActivity view(Uri uri) throws Exception {
        // Every URI is sent with the image/jpeg type, even the foreign content URI, so both the
        // resolve check and the viewer see a picture type.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/jpeg");
        // Resolving the intent first makes the test fail here if the system would route it to any
        // other activity.
        assertEquals(PhotoPreviewIntentActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        PhotoPreviewIntentActivity viewer = Screens.open(PhotoPreviewIntentActivity.class, intent);
        // The pager's adapter appears only once loading ends, so waiting for it makes count() safe
        // to call afterwards.
        await(() -> ((ViewPager2) viewer.findViewById(R.id.previewPager)).getAdapter() != null);
        return viewer;
    }

    private static int count(PhotoPreviewIntentActivity viewer) {
        // Assumes the adapter that view() waited for; this is the number of pages the viewer can
        // swipe through.
        return ((ViewPager2) viewer.findViewById(R.id.previewPager)).getAdapter().getItemCount();
    }

    @Test
    public void aMediaStorePictureShowsWithinItsFolderAnUnknownFileIsAddedAnotherUriShowsAlone() throws Exception {
        // The media-store id comes from the gallery's own record for camera1's path.
        long id = DataManager.getInstance().findByPath(camera1.getAbsolutePath()).getId();
        PhotoPreviewIntentActivity viewer = view(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
        // Two pages, because a media-store picture opens among the pictures of its folder, and
        // Camera holds two.
        assertEquals(2, count(viewer));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.previewTopBar).getVisibility());
        assertEquals(Formatter.formatFileSize(viewer, camera1.length()), ((TextView) viewer.findViewById(R.id.previewSizeText)).getText().toString());

        // The directory three levels above camera1 is the same root that Download here and
        // Pictures/Trip in the other tests sit under.
        File unknown = new File(camera1.getParentFile().getParentFile().getParentFile(), "Download/new.jpg");
        unknown.getParentFile().mkdirs();
        Files.copy(camera1.toPath(), unknown.toPath());
        // The copied file is unknown to the gallery before it is opened.
        assertNull(DataManager.getInstance().findByPath(unknown.getAbsolutePath()));
        viewer = view(Uri.fromFile(unknown));
        assertEquals(1, count(viewer));
        // Opening a file the gallery did not know adds it to the gallery's records.
        assertNotNull(DataManager.getInstance().findByPath(unknown.getAbsolutePath()));

        // A content URI that is neither a media-store item nor a file shows as a single page with
        // the top bar hidden.
        viewer = view(Uri.parse("content://com.example.other/picture/7"));
        assertEquals(1, count(viewer));
        assertEquals(View.GONE, viewer.findViewById(R.id.previewTopBar).getVisibility());
        tap(viewer.findViewById(R.id.previewBack));
        // Back on such an item only shows this toast, since the item has no place in the gallery.
        assertEquals("This item is not in the gallery", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theViewersBarsActOnThePictureShown() throws Exception {
        PhotoPreviewIntentActivity viewer = view(Uri.fromFile(camera1));
        tap(viewer.findViewById(R.id.previewAddToAlbum));
        // The copy extra set to true means the album picker copies the picture rather than moving
        // it.
        assertTrue(next(viewer, MoveToAlbumActivity.class).getIntent().getBooleanExtra("copy", false));
        tap(viewer.findViewById(R.id.previewMore));
        tapMenu("Share");
        // Share starts a chooser, and the ACTION_SEND intent is carried inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        tap(viewer.findViewById(R.id.previewDelete));
        tapDialog("Delete");
        // The pager drops from camera1's folder of two pages to one, and the file itself is gone.
        await(() -> count(viewer) == 1);
        assertFalse(camera1.exists());
    }

    /**
     * The device's wallpaper service: Robolectric 4.18.1's own shadow of WallpaperManager names a
     * class SDK 35 lacks, so it cannot load. This one keeps the picture each screen was set to.
     */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        /**
         * Keys are single screen flags, never combinations. The map is static so the test can read
         * what any shadow instance stored, and the test clears it before use and after each round.
         */
        static final Map<Integer, Bitmap> SET = new HashMap<>();

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCrop, boolean allowBackup, int which) {
            // which may carry both bits. For FLAG_SYSTEM|FLAG_LOCK, each loop pass finds its bit
            // set, so two entries point at the same bitmap.
            for (int flag : new int[]{WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK}) {
                if ((which & flag) != 0) {
                    SET.put(flag, bitmap);
                }
            }
            // A fixed nonzero value stands for the id that the platform method returns.
            return 1;
        }
    }

    @Test
    @Config(shadows = Wallpapers.class)
    public void theWallpaperButtonSetsTheHomeTheLockOrBothScreensAndBackSetsNone() throws Exception {
        // The map is static, so entries left from an earlier test are dropped first.
        Wallpapers.SET.clear();
        PhotoPreviewIntentActivity viewer = view(Uri.fromFile(camera1));
        String[] choices = {"Home screen", "Lock screen", "Home and lock screens"};
        // Four rounds for three choices. When i is 0, Math.max picks "Home screen" but the round
        // backs out. Rounds 1 to 3 apply choices 0, 1 and 2, so Home screen is also picked twice,
        // once dropped and once applied.
        for (int i = 0; i <= choices.length; i++) {
            tap(viewer.findViewById(R.id.previewWallpaper));
            tapDialog(choices[Math.max(0, i - 1)]);
            SetWallpaperActivity wallpaper = next(viewer, SetWallpaperActivity.class);
            // The apply button shows only once the wallpaper screen is ready to apply.
            await(() -> wallpaper.findViewById(R.id.wallpaperApply).getVisibility() == View.VISIBLE);
            if (i == 0) {
                wallpaper.onBackPressed();
            } else {
                tap(wallpaper.findViewById(R.id.wallpaperApply));
                // The screen finishes after applying, so by then setBitmap has filled the map.
                await(wallpaper::isFinishing);
            }
            // Traced per round: i=0 sets nothing, i=1 sets system only, i=2 sets lock only, and
            // i=3 sets both flags.
            assertEquals(i == 1 || i == 3, Wallpapers.SET.containsKey(WallpaperManager.FLAG_SYSTEM));
            assertEquals(i >= 2, Wallpapers.SET.containsKey(WallpaperManager.FLAG_LOCK));
            Wallpapers.SET.clear();
        }
    }
}
