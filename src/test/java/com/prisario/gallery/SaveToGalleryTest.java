/*
 * Checks how PhotoExporter.saveBitmap stores an edited picture. Each test saves a blue 120 by 80
 * bitmap through save, which drains the main looper and expects the callback exactly once,
 * recorded as "ok path". The setup puts one camera picture on the test device, opens the photos
 * page and waits for its list to hold two items, so a third item later shows the saved picture
 * reached the list. The tests cover the default save folder as JPEG, legacy storage writing a PNG
 * to a folder the caller names, and unmounted storage.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import export.PhotoExporter;
import helper.AppConfig;

/** The editors' saving of a picture into the gallery (PhotoExporter.saveBitmap). */
@RunWith(RobolectricTestRunner.class)
public class SaveToGalleryTest {

    private MainActivity main;
    private RecyclerView photos;
    /**
     * Each callback is recorded as its flag and path joined by one space, so a success reads like
     * "true /some/dir/x.jpg" and a failure with no path reads "false null".
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void openThePhotosPage() throws Exception {
        TestDevice.install();
        TestDevice.putPicture("DCIM/Camera/IMG_1.jpg", 0xFF0000);
        TestDevice.rescan();
        main = Screens.open(MainActivity.class, null);
        photos = main.findViewById(R.id.recycler_view);
        // Two items is the baseline the first test counts up from.
        await(() -> photos.getAdapter().getItemCount() == 2);
    }

    @After
    public void closeTheScreens() {
        Screens.closeAll();
    }

    private String save(String folder, String type) {
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // A null folder asks for the default save location.
        PhotoExporter.saveBitmap(main, bitmap, folder, type, (ok, path) -> results.add(ok + " " + path));
        // Running everything posted to the main thread lets a callback delivered there arrive
        // before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one entry means the caller is told once, whether the save worked or not.
        assertEquals(1, results.size());
        return results.get(0);
    }

    /** What the media store's row of the file holds in the column. */
    private static String mediaStore(String path, String column) {
        // Looks up the external files table by its DATA column, so the path must match the stored
        // one exactly; the assertion fails the test when no row exists, and a column with no value
        // comes back as null.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{column}, MediaStore.MediaColumns.DATA + " = ?", new String[]{path}, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getString(0);
        }
    }

    @Test
    public void aSavedPictureIsAFileTheMediaStoreKnowsAndThePhotosPageLists() throws Exception {
        String result = save(null, "jpg");
        assertTrue(result.startsWith("true "));
        // Drops the five characters of "true " to leave the path.
        String path = result.substring(5);
        // The file lands directly in the configured save folder, not in a subfolder of it.
        assertEquals(new File(AppConfig.getInstance().getSavePath()), new File(path).getParentFile());
        assertTrue(path.endsWith(".jpg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        assertEquals(120, bounds.outWidth);
        assertEquals(80, bounds.outHeight);
        // Written through the media store, which has the picture's size once the file is written.
        assertEquals(Environment.DIRECTORY_PICTURES + "/Collage", mediaStore(path, MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/jpeg", mediaStore(path, MediaStore.MediaColumns.MIME_TYPE));
        // getString reads the numeric width column as text, hence "120".
        assertEquals("120", mediaStore(path, MediaStore.MediaColumns.WIDTH));
        // One more than the setup's two items, so the photos page picked up the new picture.
        await(() -> photos.getAdapter().getItemCount() == 3);
    }

    @Test
    public void withAccessToTheFilesThePngIsWrittenStraightToItsFile() throws Exception {
        // Legacy external storage makes the save go to the file path itself rather than by
        // relative path.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Edits");
        // Here the folder is given explicitly, under the external storage root.
        String path = save(folder.getPath(), "png").substring(5);
        assertEquals(folder, new File(path).getParentFile());
        // The row exists but was written without a relative path.
        assertNull(mediaStore(path, MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/png", mediaStore(path, MediaStore.MediaColumns.MIME_TYPE));
        byte[] head = Files.readAllBytes(new File(path).toPath());
        // A PNG file begins with a signature byte followed by the letters PNG, so bytes 1 to 3
        // prove the format.
        assertEquals("PNG", new String(head, 1, 3, StandardCharsets.US_ASCII));
    }

    @Test
    public void withoutStorageNothingIsWrittenAndTheCallerIsToldOnce() {
        // With storage unmounted the save must fail before anything is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals("false null", save(null, "jpg"));
        // Not even the save folder is made.
        assertFalse(new File(AppConfig.getInstance().getSavePath()).exists());
    }
}
