/*
 * Robolectric tests of MultiFitActivity, reached from the photos page through the collage picker.
 * openMultiFit fills the shared fields main, picker, multiFit and view, and every test calls it
 * first, since the helpers read those fields. settle waits until the activity stops processing,
 * then idles the main looper so the panel animations finish. Pixel helpers sample the preview and
 * compare colours with a per-channel tolerance. The tests cover adding and removing photos and the
 * limits on that, filters, adjust, crop, frames, saving and sharing, export with storage
 * unmounted, and back.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Screens.await;
import static com.prisario.gallery.Screens.item;
import static com.prisario.gallery.Screens.longPress;
import static com.prisario.gallery.Screens.next;
import static com.prisario.gallery.Screens.tap;
import static com.prisario.gallery.Screens.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.view.multifit.MultiFitView;
import com.prisario.photoeditor.view.seekbar.FilterSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import export.PhotoExporter;
import helper.AppConfig;

/** The multi-fit editor, from the photos page's selection through the picker's Next. */
@RunWith(RobolectricTestRunner.class)
public class MultiFitTest {

    /**
     * These fields stay null until openMultiFit runs; main is kept so the save test can check the
     * photos page afterwards.
     */
    private MainActivity main;
    private CollageSelectActivity picker;
    private MultiFitActivity multiFit;
    private MultiFitView view;

    @Before
    public void putThePictures() throws Exception {
        TestDevice.install();
        // This puts the IMG_1 to IMG_3 pictures the tests name, with IMG_3 blue and IMG_2 green.
        TestDevice.putCameraAndTrip();
    }

    @After
    public void closeTheScreens() {
        Screens.closeAll();
    }

    /** Photos page: select IMG_3 (blue) and IMG_2 (green), multi-fit from the more-menu, Next. */
    private void openMultiFit() throws Exception {
        main = Screens.open(MainActivity.class, null);
        picker = Screens.pickFor(main, "Multi-fit", 1, 2);
        tap(picker.findViewById(R.id.collage_next));
        multiFit = next(picker, MultiFitActivity.class);
        view = multiFit.findViewById(R.id.multi_fit_view);
        // Settling here means every test starts with the photos loaded and the panels at rest.
        settle();
    }

    /** Until the photos are read with their effects, and the panels have slid. */
    private void settle() throws InterruptedException {
        // The processing check must come before the idle; otherwise the animations could run
        // before the photos are read.
        await(() -> !multiFit.isProcessing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The preview's colour at the middle of its square, and at the square's top (the photo is wider than tall). */
    private int middle() {
        return Screens.pixel(view, view.getWidth() / 2, view.getHeight() / 2);
    }

    private int top() {
        // The square's side is the smaller of width and height. For a 400 by 600 view, size is 400
        // and the sample y is 100 + 4 = 104, 4 pixels inside the square's top edge; for a view
        // wider than tall, y is 4.
        int size = Math.min(view.getWidth(), view.getHeight());
        return Screens.pixel(view, view.getWidth() / 2, (view.getHeight() - size) / 2 + 4);
    }

    /** A swipe to the next photo of the preview. */
    private void nextPhoto() {
        // The stroke runs right to left, from 80% to 20% of the width at y 100, which moves the
        // preview to the following photo.
        Screens.stroke(view, view.getWidth() * 0.8f, 100, view.getWidth() * 0.2f, 100);
    }

    /**
     * Each channel must differ by less than 40. For blue (0,0,255) against (30,10,220), the
     * differences are 30, 10 and 35, so the colours are near; a 40 in any channel fails.
     */
    private static boolean near(int expected, int color) {
        return Math.abs(Color.red(expected) - Color.red(color)) < 40 && Math.abs(Color.green(expected) - Color.green(color)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(color)) < 40;
    }

    private RecyclerView pickerGrid() {
        return multiFit.findViewById(R.id.photo_list);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachPickedPhotoShowsFittedOnItsOwnSquareOverItsBlurredCopy() throws Exception {
        openMultiFit();
        // The middle sample shows the fitted photo itself.
        assertTrue(near(Color.BLUE, middle()));
        // Because the photo is wider than tall, the square's top lies outside it and shows the
        // blurred copy, which keeps the photo's colour.
        assertTrue(near(Color.BLUE, top()));
        nextPhoto();
        assertTrue(near(Color.GREEN, middle()));
        assertTrue(near(Color.GREEN, top()));
    }

    @Test
    public void photosAreAddedFromTheGridTheCameraAndTheDevicesPickerAndRemoved() throws Exception {
        openMultiFit();
        tap(multiFit.findViewById(R.id.multi_fit_photos));
        // Four items are the camera tile plus the three pictures.
        await(() -> pickerGrid().getAdapter().getItemCount() == 4);
        // The grid: the camera, then IMG_3, IMG_2, IMG_1.
        tap(item(pickerGrid(), 3));
        settle();
        assertEquals(3, multiFit.getSelectedPhotos().size());
        // The new photo is appended after the two first picked, at index 2.
        assertEquals("IMG_1.jpg", new File(multiFit.getSelectedPhotos().get(2).getData()).getName());

        tap(item(pickerGrid(), 0));
        Intent camera = shadowOf(multiFit).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = TestDevice.putPicture("Pictures/Shot/shot.jpg", 0xFFFFFF);
        // Writing the shot's bytes to the URI the activity passed in EXTRA_OUTPUT does what a
        // camera app would do before answering.
        try (OutputStream out = multiFit.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(Files.readAllBytes(shot.toPath()));
        }
        // The result carries no data, so the activity must read the photo from the output URI it
        // supplied.
        shadowOf(multiFit).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
        assertEquals(4, multiFit.getSelectedPhotos().size());

        // The album list's last row is the device's own picker (request 52).
        tap(multiFit.findViewById(R.id.album_toggle));
        RecyclerView albums = multiFit.findViewById(R.id.album_list);
        tap(item(albums, albums.getAdapter().getItemCount() - 1));
        Intent gallery = shadowOf(multiFit).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        String img2 = multiFit.getSelectedPhotos().get(1).getData();
        // Handing back IMG_2's own file shows a photo already picked is accepted again and
        // appended last, at index 4.
        shadowOf(multiFit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(img2))));
        settle();
        assertEquals(5, multiFit.getSelectedPhotos().size());
        assertEquals(img2, multiFit.getSelectedPhotos().get(4).getData());

        // A picked photo's count removes it.
        tap(item(pickerGrid(), 3).findViewById(R.id.photo_count));
        assertEquals(4, multiFit.getSelectedPhotos().size());
        // Done closes the picker, and after a second of animation the bottom bar is visible again.
        tap(multiFit.findViewById(R.id.picker_done));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(multiFit.findViewById(R.id.bottom_bar).isShown());
    }

    @Test
    public void aTenthPhotoAndRemovingTheLastAreRefused() throws Exception {
        openMultiFit();
        tap(multiFit.findViewById(R.id.multi_fit_photos));
        await(() -> pickerGrid().getAdapter().getItemCount() == 4);
        // Seven taps, for i from 2 to 8, add IMG_3 seven more times, taking two photos to nine.
        for (int i = 2; i < 9; i++) {
            tap(item(pickerGrid(), 1));
            settle();
        }
        assertEquals(9, multiFit.getSelectedPhotos().size());
        tap(item(pickerGrid(), 1));
        assertEquals("Select up to 9 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(9, multiFit.getSelectedPhotos().size());

        // IMG_3 now appears eight times, so eight removals at position 1 leave only IMG_2, which
        // is at position 2.
        for (int i = 0; i < 8; i++) {
            tap(item(pickerGrid(), 1).findViewById(R.id.photo_count));
        }
        assertEquals(1, multiFit.getSelectedPhotos().size());
        // Removing that last photo is refused, and the count stays 1.
        tap(item(pickerGrid(), 2).findViewById(R.id.photo_count));
        assertEquals("A collage keeps at least one photo", ShadowToast.getTextOfLatestToast());
        assertEquals(1, multiFit.getSelectedPhotos().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFilterAndAnAdjustReachEveryPhotoAndCropReplacesTheShownOne() throws Exception {
        openMultiFit();
        tap(multiFit.findViewById(R.id.multi_fit_tools));
        assertTrue(multiFit.findViewById(R.id.seek_layout).isShown());
        // The Mono group, its first filter: both photos turn grey.
        tap(item(multiFit.findViewById(R.id.filter_set_list), 3));
        tap(item(multiFit.findViewById(R.id.filter_list), 0));
        settle();
        // The chosen filter is copied from configure onto the photo shown.
        assertEquals(multiFit.configure.getFilter(), multiFit.getCurrentPhoto().getFilter());
        int grey = middle();
        // Grey means equal channels; the first photo was blue, so red and blue within 2 of each
        // other proves it lost its colour.
        assertEquals(Color.red(grey), Color.blue(grey), 2);
        nextPhoto();
        grey = middle();
        // The second photo was green, so red and green are compared there.
        assertEquals(Color.red(grey), Color.green(grey), 2);
        assertEquals(multiFit.configure.getFilter(), multiFit.getCurrentPhoto().getFilter());

        // Adjust: the first setting moved, on release.
        tap(multiFit.findViewById(R.id.tab_adjust));
        assertTrue(multiFit.findViewById(R.id.adjust_seek_layout).isShown());
        ViewGroup row = multiFit.findViewById(R.id.adjust_seek_layout);
        // The cast expects the seek bar as the row's second child.
        FilterSeekBar seekBar = (FilterSeekBar) row.getChildAt(1);
        // Dragging across the bar's full width and lifting is the release that applies the
        // setting.
        Screens.stroke(seekBar, 10, seekBar.getHeight() / 2f, seekBar.getWidth() - 10, seekBar.getHeight() / 2f);
        settle();
        assertNotNull(multiFit.configure.getAdjustFilter());
        assertEquals(multiFit.configure.getAdjustFilter(), multiFit.getCurrentPhoto().getAdjustFilter());
        nextPhoto();
        // The same adjust filter reaches the second photo too, not only the one shown.
        assertEquals(multiFit.configure.getAdjustFilter(), multiFit.getCurrentPhoto().getAdjustFilter());

        // Crop: the photo shown goes to the editor's crop (65), its result replaces the photo's file.
        tap(multiFit.findViewById(R.id.tab_crop));
        StitchPhoto shown = multiFit.getCurrentPhoto();
        tap(Screens.row(multiFit.findViewById(R.id.sub_panel_container), "Crop"));
        Intent crop = shadowOf(multiFit).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), crop.getComponent().getClassName());
        // The second photo's path is used as the crop result, so a change to the shown photo's
        // real path can only come from the result.
        String cropped = multiFit.getSelectedPhotos().get(1).getData();
        shadowOf(multiFit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("CROP_PATH", cropped));
        settle();
        assertEquals(cropped, shown.getRealPath());
    }

    @Test
    public void aTappedFrameLandsHighlightedIsUndoneOnCloseAndStaysOnConfirm() throws Exception {
        openMultiFit();
        tap(multiFit.findViewById(R.id.multi_fit_tools));
        tap(multiFit.findViewById(R.id.tab_frame));
        // The wait lets the frame list appear in the panel before it is read.
        await(() -> multiFit.findViewById(R.id.recycler_view) != null);
        View secondary = multiFit.findViewById(R.id.secondary_panel_container);
        assertTrue(secondary.isShown());
        // A height above zero shows the panel has opened, not just been made visible.
        assertTrue(secondary.getLayoutParams().height > 0);
        RecyclerView frames = multiFit.findViewById(R.id.recycler_view);
        tap(item(frames, 1));
        assertEquals("frame/simple_1.png", multiFit.configure.getFrame().getFrame());
        // A foreground on the item container is the highlight the tapped frame gets.
        assertNotNull(((FrameLayout) item(frames, 1).findViewById(R.id.item_container)).getForeground());

        // Back without confirming drops the frame and hides the panel.
        multiFit.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(multiFit.configure.getFrame());
        assertFalse(secondary.isShown());

        // The panel is reopened directly; the frames list found earlier is reused.
        multiFit.showFramePanel();
        tap(item(frames, 1));
        tap(multiFit.findViewById(R.id.frame_confirm));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("frame/simple_1.png", multiFit.configure.getFrame().getFrame());

        // The shop (request 36) hands back a frame to use.
        multiFit.showFramePanel();
        tap(multiFit.findViewById(R.id.frame_shop));
        Intent shop = shadowOf(multiFit).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        FrameBean.Frame frame = new FrameBean.Frame();
        frame.setType("Simple");
        frame.setFrame("frame/simple_1.png");
        // The shop's answer is given as key_use_frame with result OK, and configure takes that
        // frame.
        shadowOf(multiFit).receiveResult(shop, Activity.RESULT_OK, new Intent().putExtra("key_use_frame", frame));
        assertEquals(frame, multiFit.configure.getFrame());
    }

    @Test
    public void saveWritesOneOutputSizeSquarePerPhotoAndSharesThemAll() throws Exception {
        openMultiFit();
        tap(multiFit.findViewById(R.id.save));
        // Saving starts the share screen later, so the wait watches for any started activity.
        await(() -> shadowOf(multiFit).peekNextStartedActivity() != null);
        Intent share = shadowOf(multiFit).getNextStartedActivity();
        List<String> paths = share.<ShareParams>getParcelableExtra(ShareParams.TAG).getPaths();
        assertEquals(2, paths.size());
        // A set of the paths has two entries, so each photo got its own file.
        assertEquals(2, new HashSet<>(paths).size());
        // Each output must be a square whose side is the configured save width.
        int size = AppConfig.getInstance().getSaveWidth();
        for (String path : paths) {
            BitmapFactory.Options bounds = Screens.size(path);
            assertEquals(size, bounds.outWidth);
            assertEquals(size, bounds.outHeight);
        }
        // No further activity follows the share screen.
        assertNull(shadowOf(multiFit).getNextStartedActivity());
        // Both join the photos page.
        RecyclerView photos = main.findViewById(R.id.recycler_view);
        // The photos page must pick up the two saved files, as the wait for seven items checks.
        await(() -> photos.getAdapter().getItemCount() == 7);
    }

    @Test
    public void withStorageUnmountedTheExportAnswersFalseOnceAndWritesNothing() throws Exception {
        openMultiFit();
        // Storage is unmounted only after the editor opened, so loading the photos is unaffected
        // and only the export meets it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        List<StitchPhoto> photos = new ArrayList<>();
        for (Photo photo : multiFit.getSelectedPhotos()) {
            photos.add(new StitchPhoto(multiFit, photo));
        }
        File folder = new File(AppConfig.getInstance().getSavePath());
        List<Boolean> results = new ArrayList<>();
        // The callback records each success it receives, so the size check proves it answered
        // exactly once.
        PhotoExporter.exportMultiFit(multiFit, photos, null, multiFit.configure, (success, paths) -> results.add(success));
        assertEquals(1, results.size());
        assertFalse(results.get(0));
        // Nothing was written if the save folder is missing or empty.
        assertTrue(!folder.exists() || folder.list().length == 0);
    }

    @Test
    public void backClosesThePanelThenAsksAndReturnsThePhotos() throws Exception {
        openMultiFit();
        tap(multiFit.findViewById(R.id.multi_fit_tools));
        // With the tools panel open, the first back only closes it, leaving the bottom bar shown.
        multiFit.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(multiFit.findViewById(R.id.bottom_bar).isShown());
        assertFalse(multiFit.isFinishing());
        // The second back raises a confirm dialog, idled into view before its positive button is
        // tapped.
        multiFit.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(multiFit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(multiFit).getResultCode());
        // The result hands back the selected photos under key_selected_photo, for the screen that
        // opened the editor.
        assertEquals(multiFit.getSelectedPhotos(), shadowOf(multiFit).getResultIntent().<Photo>getParcelableArrayListExtra("key_selected_photo"));
    }
}
