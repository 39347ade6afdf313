/*
 * Robolectric tests for the full-screen preview, opened by tapping the photos page of MainActivity
 * on a test device that holds the camera and trip pictures. The photos page starts with a date
 * header, so position 1 is IMG_3, 2 is camera2 (IMG_2) and 3 is camera1 (IMG_1), while the
 * preview's pager counts from 0 and has no header. Helpers tap a list item and take the preview it
 * starts, read the entity on the current pager page, choose an entry from the more menu and draw a
 * vertical finger stroke. Tests that add pictures close all screens and call openMain again, so
 * the list reflects the new device contents.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Screens.await;
import static com.prisario.gallery.Screens.find;
import static com.prisario.gallery.Screens.item;
import static com.prisario.gallery.Screens.next;
import static com.prisario.gallery.Screens.tap;
import static com.prisario.gallery.Screens.tapDialog;
import static com.prisario.gallery.Screens.tapMenu;
import static com.prisario.gallery.Screens.tapText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;

import adapter.PreviewAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import data.DataManager;
import helper.AppConfig;
import util.AppConfig2;

/** The full-screen preview as the gallery's lists open it, and what its bars and menu do. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    /**
     * The first two files putCameraAndTrip returns; tests use them to check which file a preview
     * or an action touched.
     */
    private File camera1;
    private File camera2;
    private MainActivity main;
    /**
     * The photos page's grid, replaced each time openMain runs.
     */
    private RecyclerView list;

    @Before
    public void openThePhotosPage() throws Exception {
        TestDevice.install();
        File[] pictures = TestDevice.putCameraAndTrip();
        camera1 = pictures[0];
        camera2 = pictures[1];
        openMain();
    }

    private void openMain() throws Exception {
        main = Screens.open(MainActivity.class, null);
        list = main.findViewById(R.id.recycler_view);
        // The list loads after the screen opens, so openMain waits until it holds something before
        // a test taps it.
        await(() -> list.getAdapter().getItemCount() > 0);
    }

    @After
    public void closeTheScreens() {
        Screens.closeAll();
    }

    /** Taps the picture at the photos page's position (1 is the newest, IMG_3) and returns the preview it opens. */
    private PhotoPreviewActivity open(int position) {
        tap(item(list, position));
        // next(main, ...) takes the preview that the tap started.
        return next(main, PhotoPreviewActivity.class);
    }

    private static ViewPager2 pager(PhotoPreviewActivity preview) {
        return preview.findViewById(R.id.viewPager);
    }

    private static ImageEntity shown(PhotoPreviewActivity preview) {
        // The pager's current position indexes the adapter's items directly, which gives the
        // entity on screen.
        return (ImageEntity) ((PreviewAdapter) pager(preview).getAdapter()).getItems().get(pager(preview).getCurrentItem());
    }

    private static void more(PhotoPreviewActivity preview, String entry) {
        tap(preview.findViewById(R.id.more));
        tapMenu(entry);
    }

    /** A finger drawn dy pixels down (up when negative) across the view. */
    private static void drag(View view, float dy) {
        long time = SystemClock.uptimeMillis();
        // Worked example: a dy of -400 moves the finger from y 300 through 200, 100, 0 and -100,
        // with 10 ms between steps, and lifts it at -100 after 50 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE, 100, 300 + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
        // Idling the main looper runs the work the gesture posted, so a test can check straight
        // afterwards whether the preview opened details or finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensAtTheTappedPictureAndThePageFollowsWhereItEnds() throws Exception {
        for (int i = 0; i < 20; i++) {
            // Each extra picture is one second newer than the one before it, so all twenty come
            // first on the photos page.
            TestDevice.putPicture("Pictures/Trip/MORE_" + i + ".jpg", 0x808080).setLastModified(1_000_000_300_000L + 1000 * i);
        }
        TestDevice.rescan();
        Screens.closeAll();
        openMain();
        // A date header, then the 20 newer pictures, IMG_3, IMG_2 and IMG_1.
        await(() -> list.getAdapter().getItemCount() == 24);
        // Position 22 is IMG_2: the header is at 0, the twenty extras at 1 to 20 and IMG_3 at 21;
        // without the header, the pager shows IMG_2 at index 21.
        PhotoPreviewActivity preview = open(22);
        assertEquals(21, pager(preview).getCurrentItem());
        assertEquals(camera2.getAbsolutePath(), shown(preview).getPath());
        Screens.close(preview);

        preview = open(1);
        // Page 22 is the last one, IMG_1; leaving from there must scroll the photos page so that
        // its first visible item is past 0.
        pager(preview).setCurrentItem(22);
        tap(preview.findViewById(R.id.back));
        // The page scrolled down to IMG_1, at its end.
        assertTrue(((GridLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
    }

    @Test
    public void rotateTurnsAJpegByItsExifAndFourTurnsComeBack() throws Exception {
        PhotoPreviewActivity preview = open(3);
        for (int turn = 1; turn <= 4; turn++) {
            tap(preview.findViewById(R.id.rotate));
            // This gives 90, 180, 270 and then 0 on the fourth turn, since 360 % 360 is 0; the
            // value is held in a local so the lambda can capture it.
            int degrees = turn * 90 % 360;
            // The stored orientation is polled until the turn has landed, and the file's EXIF must
            // then agree with it.
            await(() -> DataManager.getInstance().findByPath(camera1.getAbsolutePath()).getOrientation() == degrees);
            assertEquals(degrees, new ExifInterface(camera1.getAbsolutePath()).getRotationDegrees());
        }
    }

    @Test
    public void rotateTurnsAPngByItsPixelsAndLeavesABmpAsItIs() throws Exception {
        File png = File.createTempFile("picture", ".png");
        File bmp = File.createTempFile("picture", ".bmp");
        // Both pictures are 40 by 30, so a PNG turned by its pixels reads as 30 wide.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "bmp", bmp);
        png = TestDevice.put(png, "Pictures/Trip/IMG_4.png");
        bmp = TestDevice.put(bmp, "Pictures/Trip/IMG_5.bmp");
        png.setLastModified(1_000_000_300_000L);
        // The BMP is the newest, so it is at position 1 and the PNG is on the next pager page.
        bmp.setLastModified(1_000_000_400_000L);
        TestDevice.rescan();
        // Read before any rotation, to show later that the BMP's bytes stay the same.
        byte[] bytes = Files.readAllBytes(bmp.toPath());
        Screens.closeAll();
        openMain();
        await(() -> list.getAdapter().getItemCount() == 6);
        // The BMP, then the PNG (the next page) turned, the PNG's turn waited for.
        PhotoPreviewActivity preview = open(1);
        tap(preview.findViewById(R.id.rotate));
        pager(preview).setCurrentItem(1);
        tap(preview.findViewById(R.id.rotate));
        // png was reassigned, so the lambda needs this unchanging copy of its path.
        String turned = png.getAbsolutePath();
        await(() -> Screens.size(turned).outWidth == 30);
        assertArrayEquals(bytes, Files.readAllBytes(bmp.toPath()));
    }

    @Test
    public void favouriteDetailsAndDrags() {
        PhotoPreviewActivity preview = open(3);
        View favorite = preview.findViewById(R.id.favorite);
        // The button reads as selected before the tap and not after it, while the stored picture
        // becomes a favourite.
        assertTrue(favorite.isSelected());
        tap(favorite);
        assertTrue(DataManager.getInstance().findByPath(camera1.getAbsolutePath()).isFavorite());
        assertFalse(favorite.isSelected());

        tap(preview.findViewById(R.id.detail));
        // The detail screen's window shows the file name.
        assertNotNull(find(next(preview, DetailActivity.class).getWindow().getDecorView(), "IMG_1.jpg"));
        View frame = preview.findViewById(R.id.slideUpLayout);
        // A drag up of 400 pixels opens the detail screen again; a drag down of 50 leaves the
        // preview open, and one of 400 closes it.
        drag(frame, -400);
        next(preview, DetailActivity.class);
        drag(frame, 50);
        assertFalse(preview.isFinishing());
        drag(frame, 400);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void deleteMovesToTheBinShowsTheNextAndTheLastCloses() throws Exception {
        PhotoPreviewActivity preview = open(2);
        tap(preview.findViewById(R.id.delete));
        tapDialog("Delete");
        // The deleted picture leaves the pager's list, which drops from 3 to 2.
        await(() -> pager(preview).getAdapter().getItemCount() == 2);
        assertFalse(camera2.exists());
        // The file is moved into the app's external "trash" folder rather than destroyed, and the
        // preview then shows the next, older picture, camera1.
        assertEquals(1, RuntimeEnvironment.getApplication().getExternalFilesDir("trash").listFiles().length);
        assertEquals(camera1.getAbsolutePath(), shown(preview).getPath());
        for (int left = 1; left >= 0; left--) {
            tap(preview.findViewById(R.id.delete));
            tapDialog("Delete");
            // A copy of the loop value that the lambda can capture; once none are left, the
            // preview finishes instead of showing an empty pager.
            int count = left;
            await(() -> count == 0 ? preview.isFinishing() : pager(preview).getAdapter().getItemCount() == count);
        }
        // All three deleted pictures are counted in the bin.
        assertEquals(3, DataManager.getInstance().getTrashCount());
    }

    @Test
    public void copyIsNumberedBesideItAndShareSendsThisOne() throws Exception {
        PhotoPreviewActivity preview = open(2);
        tap(preview.findViewById(R.id.copy));
        await(() -> pager(preview).getAdapter().getItemCount() == 4);
        // The copy sits in the same folder as the original, with " (1)" before the extension, and
        // the preview stays on the original.
        File copy = new File(camera2.getParentFile(), "IMG_2 (1).jpg");
        assertTrue(copy.exists());
        assertNotNull(DataManager.getInstance().findByPath(copy.getAbsolutePath()));
        assertEquals(camera2.getAbsolutePath(), shown(preview).getPath());

        tap(preview.findViewById(R.id.share));
        ShareActivity share = next(preview, ShareActivity.class);
        // Sharing from the preview hands the share screen this one picture only.
        assertEquals("1 selected", share.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void theMoreMenuOpensItsScreens() {
        PhotoPreviewActivity preview = open(3);
        more(preview, "Copy to album");
        // Both album entries open the same screen and the copy extra tells them apart; it is read
        // with opposite defaults, so each value must really have been set.
        assertTrue(next(preview, MoveToAlbumActivity.class).getIntent().getBooleanExtra("copy", false));
        more(preview, "Move to album");
        assertFalse(next(preview, MoveToAlbumActivity.class).getIntent().getBooleanExtra("copy", true));
        more(preview, "More info");
        next(preview, DetailActivity.class);
        more(preview, "Set as");
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        // Set as starts a chooser that wraps an ATTACH_DATA intent.
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        more(preview, "Print");
        more(preview, "Crop");
        next(preview, PhotoEditorActivity.class);
    }

    @Test
    public void renameRenamesTheFileButNotToNothingOrATakenName() {
        PhotoPreviewActivity preview = open(2);
        more(preview, "Rename");
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.rename_input);
        // The field starts with the file name without its extension.
        assertEquals("IMG_2", input.getText().toString());
        // A blank name is refused with a toast.
        input.setText(" ");
        tapDialog("OK");
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
        // A name that another file in the folder already has keeps the dialog open and leaves the
        // file where it is.
        input.setText("IMG_1");
        tapDialog("OK");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(camera2.exists());
        // An accepted name keeps the .jpg extension, closes the dialog, renames the file and
        // updates the stored entry.
        input.setText("Holiday");
        tapDialog("OK");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        File renamed = new File(camera2.getParentFile(), "Holiday.jpg");
        assertTrue(renamed.exists() && !camera2.exists());
        assertNotNull(DataManager.getInstance().findByPath(renamed.getAbsolutePath()));
    }

    @Test
    public void aSlideshowShowsTheNextPictureInTimeAndStopsWhereItIs() throws Exception {
        // With looping off, the show stops at the last picture instead of starting over.
        AppConfig2.loopSlide = false;
        shadowOf(main).clickMenuItem(R.id.menu_more);
        tapMenu("Slideshow");
        PhotoPreviewActivity show = next(main, PhotoPreviewActivity.class);
        View stage = show.findViewById(R.id.slideTouchLayout);
        assertEquals(View.VISIBLE, stage.getVisibility());
        // The show keeps the screen on while it runs.
        assertTrue((show.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // After one slide duration the show has moved from the first picture to the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AppConfig2.slideDuration));
        // Back stops the show and hides its touch layer, but the preview stays open.
        show.onBackPressed();
        assertEquals(View.GONE, stage.getVisibility());
        assertFalse(show.isFinishing());
        assertEquals(1, pager(show).getCurrentItem());

        // From the second picture, the show ends on the last one.
        more(show, "Slideshow");
        // Starting from index 1, the first duration reaches index 2, the last picture; with
        // looping off, the second duration ends the show there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2L * AppConfig2.slideDuration));
        assertEquals(View.GONE, stage.getVisibility());
        assertEquals(2, pager(show).getCurrentItem());
    }

    @Test
    public void editingAPictureFirstAsksForAccessToAllFiles() {
        AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        // Denying the all-files access op with MODE_ERRORED makes the edit button ask for that
        // access first, as a request with code 2007, instead of opening the editor.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ERRORED);
        PhotoPreviewActivity preview = open(3);
        tap(preview.findViewById(R.id.editImage));
        assertEquals(2007, shadowOf(preview).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void addPicturesOpensThePreviewWithOnlyItsSelectToggle() throws Exception {
        Screens.closeAll();
        // The album view setting is changed before main opens again; the list then shows a Trip
        // entry to tap.
        AppConfig.getInstance().setAlbumView(false);
        openMain();
        // The search starts from the first item's root view, so the text is found anywhere in the
        // window.
        await(() -> find(item(list, 0).getRootView(), "Trip") != null);
        tapText(list, "Trip");
        AlbumImageActivity album = next(main, AlbumImageActivity.class);
        shadowOf(album).clickMenuItem(R.id.menuMore);
        tapMenu("Add pictures");
        AddSelectPictureActivity add = next(album, AddSelectPictureActivity.class);
        // The add screen's first pager child is its grid of pictures, three of them on this
        // device.
        RecyclerView images = (RecyclerView) ((ViewPager) add.findViewById(R.id.view_pager)).getChildAt(0);
        await(() -> images.getAdapter().getItemCount() == 3);
        tap(item(images, 2));
        PhotoPreviewActivity preview = next(add, PhotoPreviewActivity.class);
        // Opened from the add screen, the preview hides rotate and the bottom bar and leaves the
        // select toggle.
        assertEquals(View.GONE, preview.findViewById(R.id.rotate).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.bottomBar).getVisibility());
        tap(preview.findViewById(R.id.select));
        assertTrue(preview.findViewById(R.id.select).isSelected());
        // A selection made in the preview is reflected in the add screen's count.
        assertNotNull(find(add.getWindow().getDecorView(), "1 selected"));
    }
}
