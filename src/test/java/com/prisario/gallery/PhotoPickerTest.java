/*
 * Robolectric tests for the photo picker that MainActivity starts for an editor, on a test device
 * holding two pictures in different folders whose modification times are 200 seconds apart. Each
 * test calls openPicker with a maximum count and the expected number of cells; it starts the
 * picker from main, takes the activity that start launched and waits for the grid to fill. Cells
 * are then tapped by position: 0 is the camera cell, 1 is the newer trip picture and 2 is camera1,
 * the order the assertions rely on. Picks come back in the picker's result intent under
 * "key_selected_photo", and every screen is closed after each test.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Screens.await;
import static com.prisario.gallery.Screens.item;
import static com.prisario.gallery.Screens.next;
import static com.prisario.gallery.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import data.MediaCache;

/** The editors' photo picker (PhotoSelectActivity), as an editor opens it, with the camera. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    /**
     * Set in the setup; camera1 is the older picture, so it sits at grid cell 2, after trip at
     * cell 1.
     */
    private File camera1;
    private File trip;
    private MainActivity main;

    @Before
    public void putThePictures() throws Exception {
        TestDevice.install();
        camera1 = TestDevice.putPicture("DCIM/Camera/IMG_1.jpg", 0xFF0000);
        // The two times differ by 200,000 ms, which makes trip the newer picture and so the first
        // cell after the camera cell.
        camera1.setLastModified(1_000_000_000_000L);
        trip = TestDevice.putPicture("Pictures/Trip/IMG_3.jpg", 0x0000FF);
        trip.setLastModified(1_000_000_200_000L);
        TestDevice.rescan();
        main = Screens.open(MainActivity.class, null);
    }

    @After
    public void closeTheScreens() {
        Screens.closeAll();
    }

    /** Opens the picker as the collage's sticker tool does, and waits for its grid (camera cell first). */
    private PhotoSelectActivity openPicker(int max, int cells) throws InterruptedException {
        PhotoSelectActivity.start(main, 49, new PhotoSelectParams().setMaxPhotoCount(max).setOpenTag(6)
                .setPhotoSelectListener(new PhotoSelectListener()));
        // next(main, ...) picks up the activity this start asked for, so it has to come after the
        // start call.
        PhotoSelectActivity picker = next(main, PhotoSelectActivity.class);
        RecyclerView grid = picker.findViewById(R.id.photo_list);
        // The grid fills after the picker opens, so the test waits for an exact count: with two
        // pictures that is 3, the camera cell plus one cell per picture.
        await(() -> grid.getAdapter().getItemCount() == cells);
        return picker;
    }

    /**
     * The grid is looked up again on each call, so a test reads its current adapter after the
     * picker reloads.
     */
    private static RecyclerView grid(Activity picker) {
        return picker.findViewById(R.id.photo_list);
    }

    @Test
    public void withOnePhotoAllowedATapReturnsIt() throws Exception {
        PhotoSelectActivity picker = openPicker(1, 3);
        // With at most one photo the tray stays hidden, and a tap finishes the picker at once and
        // returns a single Photo rather than a list.
        assertEquals(View.GONE, picker.findViewById(R.id.select_tray).getVisibility());
        tap(item(grid(picker), 2));
        assertTrue(picker.isFinishing());
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Photo photo = shadow.getResultIntent().getParcelableExtra("key_selected_photo");
        assertEquals(camera1.getPath(), photo.getData());
    }

    @Test
    public void theCameraCellTakesANewPhotoThatIsStoredAndReturned() throws Exception {
        PhotoSelectActivity picker = openPicker(1, 3);
        // Taken, then given up: the media store forgets the photo.
        tap(item(grid(picker), 0));
        // The camera cell starts an image-capture request for a result rather than picking a
        // picture.
        Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(picker).receiveResult(capture, Activity.RESULT_CANCELED, null);
        // Only the two setup pictures remain, so the cancelled capture left no row in the store.
        assertEquals(2, count(null));

        tap(item(grid(picker), 0));
        capture = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The picker chooses where the capture goes, and the photo has to be stored there, since
        // the OK result below carries no data intent.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes the picture through the URI it was given.
        File shot = TestDevice.putPicture("Pictures/Shot/shot.jpg", 0x00FF00);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(shot.toPath()));
        }
        // Running the main looper's pending work lets anything queued by the write finish before
        // the result arrives.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);

        Photo photo = shadowOf(picker).getResultIntent().getParcelableExtra("key_selected_photo");
        File taken = new File(photo.getData());
        // The photo ends up in DCIM/Camera under external storage, whatever folder the written
        // bytes came from.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), taken.getParentFile());
        assertTrue(taken.length() > 0);
        // Exactly one store row carries the new file's path.
        assertEquals(1, count(taken.getPath()));
    }

    /** The media store's images, at path or (null) all of them but the camera's test shot. */
    private static int count(String path) {
        // With a null path there is no selection, so every image row is counted; with a path, the
        // DATA column has to match it.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.WIDTH}, path == null ? null : MediaStore.MediaColumns.DATA + " = ?",
                path == null ? null : new String[]{path}, null)) {
            if (path != null) {
                assertTrue(cursor.moveToFirst());
                // The first matching row must have a WIDTH of 40, so the store has read the
                // picture's size instead of leaving the column empty.
                assertEquals(40, cursor.getInt(0));
            }
            return cursor.getCount();
        }
    }

    @Test
    public void withSeveralAllowedThePicksGatherInTheTrayThatDoneReturns() throws Exception {
        PhotoSelectActivity picker = openPicker(2, 3);
        tap(item(grid(picker), 1));
        // The same picture can be picked twice, and cell 1's badge then reads 2.
        tap(item(grid(picker), 1));
        // A third pick over the limit of 2 is refused with a toast and changes nothing, so the
        // counter stays at 2/2.
        tap(item(grid(picker), 2));
        assertEquals("Select up to 2 photos", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("2/2 selected", ((TextView) picker.findViewById(R.id.selected_count)).getText().toString());
        assertEquals("2", ((TextView) item(grid(picker), 1).findViewById(R.id.photo_count)).getText().toString());
        RecyclerView tray = picker.findViewById(R.id.selected_list);
        // Removing the first tray entry drops one of trip's two picks; the tap below then adds
        // camera1, so Done returns trip and then camera1, in pick order.
        tap(item(tray, 0).findViewById(R.id.remove_button));
        tap(item(grid(picker), 2));
        tap(picker.findViewById(R.id.select_done));
        ArrayList<Photo> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("key_selected_photo");
        assertEquals(List.of(trip.getPath(), camera1.getPath()), List.of(picked.get(0).getData(), picked.get(1).getData()));
    }

    @Test
    public void aPickedPhotoGoneFromTheDeviceLeavesTheTray() throws Exception {
        PhotoSelectActivity picker = openPicker(3, 3);
        tap(item(grid(picker), 1));
        tap(item(grid(picker), 2));
        // Deleting trip's row from the store and refreshing the cache removes the picture as if
        // its file had left the device.
        RuntimeEnvironment.getApplication().getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + " = ?", new String[]{trip.getPath()});
        MediaCache.getInstance().refresh();
        // The grid shrinks to the camera cell and camera1; the tray loses trip, which leaves 1 of
        // 3, and cell 1 is now camera1 with its single pick.
        await(() -> grid(picker).getAdapter().getItemCount() == 2);
        assertEquals("1/3 selected", ((TextView) picker.findViewById(R.id.selected_count)).getText().toString());
        assertEquals("1", ((TextView) item(grid(picker), 1).findViewById(R.id.photo_count)).getText().toString());
    }
}
