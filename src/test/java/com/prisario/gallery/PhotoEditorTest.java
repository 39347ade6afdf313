/*
 * Tests the photo editor against real pixels, with native graphics on. Setup adds a 40 by 30 PNG
 * to the device, red on the left half and blue on the right, so pixel checks can tell which half
 * an effect touched. openEditor() takes the user's path from the photos page through the preview's
 * edit, and supplies the all-files access result by hand. Other tests open the editor through
 * ActivityLauncher for a result and read the paths it finishes with. Each tool test applies an
 * edit with its ok button and compares getEditBitmap() pixels with the colours or bitmaps from
 * before.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Screens.await;
import static com.prisario.gallery.Screens.item;
import static com.prisario.gallery.Screens.next;
import static com.prisario.gallery.Screens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.view.cutout.CutoutView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import presenter.CutoutPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import bus.Subscribe;
import doodle.DoodleView;
import download.FrameConstants;
import event.EventBus;
import event.RefreshEvent;
import helper.ActivityLauncher;
import utils.PathUtils;

/** The photo editor of one picture, from the preview's edit, and opened for a result by the other editors. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {

    /**
     * Fully opaque ARGB colours, so pixel comparisons include the alpha byte.
     */
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;

    private File[] pictures;
    /** A PNG picture, red on its left half and blue on its right, the newest of the photos page. */
    private File halves;
    private RecyclerView photos;
    private PhotoEditorActivity editor;

    @Before
    public void putThePictures() throws Exception {
        TestDevice.install();
        pictures = TestDevice.putCameraAndTrip();
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(RED);
        // Columns 20 to 39 are painted blue, so the colour changes between x=19 and x=20.
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                picture.setPixel(x, y, BLUE);
            }
        }
        File file = File.createTempFile("halves", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The PNG is placed under Pictures so the device scan picks it up.
        halves = TestDevice.put(file, "Pictures/Halves.png");
        // The modification time is set before the rescan so the scan records it.
        halves.setLastModified(1_000_000_300_000L);
        TestDevice.rescan();
    }

    @After
    public void closeTheScreens() {
        Screens.closeAll();
    }

    /** Photos page, the newest picture, the preview's edit (which first asks for access to all files): the editor on it. */
    private void openEditor() throws Exception {
        MainActivity main = Screens.open(MainActivity.class, null);
        photos = main.findViewById(R.id.recycler_view);
        // Five items: the four from the camera and trip pictures plus the added PNG.
        await(() -> photos.getAdapter().getItemCount() == 5);
        // Position 1 is the newest picture, the halves PNG.
        tap(item(photos, 1));
        PhotoPreviewActivity preview = next(main, PhotoPreviewActivity.class);
        tap(preview.findViewById(R.id.editImage));
        // Edit first starts the access request for a result. The same request is also queued among
        // the plain started activities, and taking it off there leaves the editor as the next
        // activity that next() finds.
        ShadowActivity.IntentForResult access = shadowOf(preview).getNextStartedActivityForResult();
        shadowOf(preview).getNextStartedActivity();
        shadowOf(preview).receiveResult(access.intent, Activity.RESULT_OK, null);
        editor = awaitPicture(next(preview, PhotoEditorActivity.class));
    }

    private static PhotoEditorActivity awaitPicture(PhotoEditorActivity editor) throws Exception {
        // The editor loads its picture in the background, so tests must wait for getEditBitmap()
        // before touching tools.
        await(() -> editor.getEditBitmap() != null);
        return editor;
    }

    private Bitmap shown() {
        // This reads what the image view shows, which during a filter preview differs from the
        // edit bitmap.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.editor_image)).getDrawable()).getBitmap();
    }

    /** The result the editor finished with, once it has. */
    private static Intent result(PhotoEditorActivity editor) throws Exception {
        await(editor::isFinishing);
        // Any code other than RESULT_OK fails here before the caller reads extras.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        return shadowOf(editor).getResultIntent();
    }

    @Test
    public void theEditorSavesACopyThatJoinsThePhotosPageAndIsShared() throws Exception {
        openEditor();
        // Pixel (5, 5) lies in the red left half, showing the editor loaded the picture unchanged.
        assertEquals(RED, editor.getEditBitmap().getPixel(5, 5));
        byte[] source = Files.readAllBytes(halves.toPath());
        tap(editor.findViewById(R.id.editor_save));
        // Saving starts the share screen only after writing, so its start marks the save as done.
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        // The first shared path is the saved copy, which must differ from the source file and keep
        // its 40-pixel width.
        String path = share.<ShareParams>getParcelableExtra(ShareParams.TAG).getPaths().get(0);
        assertNotEquals(halves.getPath(), path);
        assertEquals(40, BitmapFactory.decodeFile(path).getWidth());
        // The source file's bytes must be unchanged after the save.
        assertArrayEquals(source, Files.readAllBytes(halves.toPath()));
        // Today's date and the copy join the photos page.
        await(() -> photos.getAdapter().getItemCount() == 7);
    }

    @Test
    public void aFilterChangesThePixelsTheOriginalGroupRestoresThemAndBackAsksBeforeDropping() throws Exception {
        openEditor();
        Bitmap picture = editor.getEditBitmap();
        tap(editor.findViewById(R.id.editor_filter));
        RecyclerView groups = editor.findViewById(R.id.lv_effect_list);
        // Group 1's first effect only previews, so the shown image changes while a progress view
        // shows.
        tap(item(groups, 1));
        tap(item(editor.findViewById(R.id.rv_effects), 0));
        assertNotEquals(RED, shown().getPixel(5, 5));
        assertTrue(editor.findViewById(R.id.ll_progress).isShown());
        tap(editor.findViewById(R.id.tool_go_back));
        // Group 0 is the original, which restores the shown pixels.
        tap(item(groups, 0));
        assertEquals(RED, shown().getPixel(5, 5));

        tap(item(groups, 1));
        tap(item(editor.findViewById(R.id.rv_effects), 0));
        tap(editor.findViewById(R.id.filter_ok));
        // After filter_ok the edit bitmap is a new, filtered one, while the bitmap held from
        // before stays red.
        assertNotEquals(RED, editor.getEditBitmap().getPixel(5, 5));
        assertEquals(RED, picture.getPixel(5, 5));
        editor.onBackPressed();
        // Idling the main looper lets the back press show its dialog; the editor is still open
        // until the positive button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.isFinishing());
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(editor.isFinishing());
    }

    /** A finger drawn across the canvas at that fraction of its height, from a fifth of its width to four fifths. */
    private static void strokeAcross(View canvas, float height) throws Exception {
        await(() -> canvas.getWidth() > 0);
        // The stroke runs level from 20% to 80% of the width at the given fraction of the height;
        // width is awaited so those fractions are not zero.
        Screens.stroke(canvas, canvas.getWidth() * 0.2f, canvas.getHeight() * height, canvas.getWidth() * 0.8f, canvas.getHeight() * height);
    }

    private View mosaic() throws Exception {
        tap(editor.findViewById(R.id.editor_mosaic));
        // The mosaic's canvas is the first child of the doodle layout.
        return ((ViewGroup) editor.findViewById(R.id.doodle_layout)).getChildAt(0);
    }

    @Test
    public void aMosaicStrokeChangesOnlyItsAreaTheEraserPaintsThePictureBackAndAPatternAfterItPaints() throws Exception {
        openEditor();
        View canvas = mosaic();
        // A size set before any drag (no pen preview yet).
        ((SeekBar) editor.findViewById(R.id.doodle_size_seek_bar)).setProgress(30);
        strokeAcross(canvas, 0.5f);
        View undo = editor.findViewById(R.id.doodle_undo_image);
        // One stroke means one undo step: undo disables the undo button and redo enables it again.
        tap(undo);
        assertFalse(undo.isEnabled());
        tap(editor.findViewById(R.id.doodle_redo_image));
        assertTrue(undo.isEnabled());
        tap(editor.findViewById(R.id.ok_image));
        // The picture's blocks: the middle one, across the halves, takes one colour on the stroke.
        Bitmap blocks = editor.getEditBitmap();
        boolean changed = false;
        // Columns 14 to 26 straddle the colour split at x=20. Row 15, on the stroke, must change
        // somewhere, while row 2, above it, keeps the halves' colours.
        for (int x = 14; x < 27; x++) {
            changed |= blocks.getPixel(x, 15) != (x < 20 ? RED : BLUE);
            assertEquals(x < 20 ? RED : BLUE, blocks.getPixel(x, 2));
        }
        assertTrue(changed);
        // Pixel (5, 15) is left of where the stroke starts, so it stays red.
        assertEquals(RED, blocks.getPixel(5, 15));

        canvas = mosaic();
        strokeAcross(canvas, 0.5f);
        tap(editor.findViewById(R.id.doodle_eraser_image));
        // The eraser's stroke along the same line paints the first stroke back to the picture as
        // it was.
        strokeAcross(canvas, 0.5f);
        // The last brush, a pattern, after the eraser.
        tap(item(editor.findViewById(R.id.doodle_color_list), 4));
        strokeAcross(canvas, 0.2f);
        tap(editor.findViewById(R.id.ok_image));
        Bitmap painted = editor.getEditBitmap();
        boolean patterned = false;
        // Row 15 must match the earlier blocks after the erase, while rows 0 to 11, where the
        // pattern stroke ran at 0.2 of the height, must differ somewhere.
        for (int x = 10; x < 30; x++) {
            assertEquals(blocks.getPixel(x, 15), painted.getPixel(x, 15));
            for (int y = 0; y < 12; y++) {
                patterned |= painted.getPixel(x, y) != blocks.getPixel(x, y);
            }
        }
        assertTrue(patterned);
    }

    @Test
    public void theMosaicOpensOnAPictureNarrowerThanItsBrushsBlock() throws Exception {
        // 4 by 4 pixels, under the 12dp block of the first brush.
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        picture.eraseColor(RED);
        File tiny = File.createTempFile("tiny", ".png");
        try (FileOutputStream out = new FileOutputStream(tiny)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity main = Screens.open(MainActivity.class, null);
        // The editor is opened straight on a file outside the gallery rather than through the
        // photos page.
        ActivityLauncher.openEditor(main, tiny.getPath(), 66);
        editor = awaitPicture(next(main, PhotoEditorActivity.class));
        // The mosaic's bitmap keeps the 4-pixel width, even though it is narrower than the brush's
        // block.
        assertEquals(4, ((DoodleView) mosaic()).getBitmap().getWidth());
    }

    private void openMirror() throws Exception {
        tap(editor.findViewById(R.id.editor_mirror));
        // The mirror view is waited on until it has been laid out with a width.
        await(() -> editor.findViewById(R.id.mirror_view).getWidth() > 0);
    }

    @Test
    public void aFlatMirrorReflectsTheLeftHalfOnTheRightAndNoneLeavesThePicture() throws Exception {
        openEditor();
        openMirror();
        // The first mirror, left to right, is on at first.
        tap(editor.findViewById(R.id.ok_image));
        // The mirrored result comes out 1080 pixels wide, larger than the 40 by 30 picture.
        await(() -> editor.getEditBitmap().getWidth() == 1080);
        // Both x=900, on the right, and x=180 are red, so the red left half is reflected onto the
        // right.
        assertEquals(RED, editor.getEditBitmap().getPixel(900, 540));
        assertEquals(RED, editor.getEditBitmap().getPixel(180, 540));

        Bitmap mirrored = editor.getEditBitmap();
        openMirror();
        // The ViewPager's first child is the flat mirrors' list, and its item 0 turns mirroring
        // off.
        RecyclerView flat = (RecyclerView) ((ViewPager) editor.findViewById(R.id.view_pager)).getChildAt(0);
        tap(item(flat, 0));
        assertEquals(View.GONE, editor.findViewById(R.id.mirror_view).getVisibility());
        tap(editor.findViewById(R.id.ok_image));
        // With no mirror, ok keeps the very same bitmap object instead of making a new one.
        assertSame(mirrored, editor.getEditBitmap());
    }

    public static class Refreshes {
        /**
         * Collects every RefreshEvent delivered through the event bus while registered; the cutout
         * test registers it before saving and unregisters it after.
         */
        final List<RefreshEvent> events = new ArrayList<>();

        @Subscribe
        public void onRefresh(RefreshEvent event) {
            events.add(event);
        }
    }

    @Test
    public void theCutoutKeepsWhatIsMarkedAndSavesAShapeAsASeeThroughSticker() throws Exception {
        Refreshes refreshes = new Refreshes();
        EventBus.getInstance().register(refreshes);
        openEditor();
        tap(editor.findViewById(R.id.editor_cutout));
        CutoutView marks = editor.findViewById(R.id.cutout_view);
        // A level stroke across the middle marks what the cutout keeps.
        strokeAcross(marks, 0.5f);
        Bitmap kept = marks.getResultBitmap();
        // The kept part is a band: under 30 pixels tall, over 20 wide, and opaque at its centre.
        assertTrue(kept.getHeight() < 30 && kept.getWidth() > 20);
        assertEquals(255, Color.alpha(kept.getPixel(kept.getWidth() / 2, kept.getHeight() / 2)));

        // The shape tab, beside the cutout's on a narrow screen, starts on the oval, in the middle of the picture.
        View shapeTab = ((ViewGroup) editor.findViewById(R.id.add_panel_navigation)).getChildAt(1);
        // A nonzero width shows the shape tab is laid out beside the cutout's tab.
        assertTrue(shapeTab.getWidth() > 0);
        tap(shapeTab);
        tap(editor.findViewById(R.id.iv_save));
        // The sticker file exists once a refresh event arrives.
        await(() -> !refreshes.events.isEmpty());
        Bitmap sticker = BitmapFactory.decodeFile(new File(PathUtils.getDirectory("CustomSticker")).listFiles()[0].getPath());
        // The oval leaves the corner transparent and the centre opaque.
        assertEquals(0, Color.alpha(sticker.getPixel(0, 0)));
        assertEquals(255, Color.alpha(sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2)));
        EventBus.getInstance().unregister(refreshes);

        // Over a background: a photo picked (request 49), then the server's sky, downloaded first.
        tap(editor.findViewById(R.id.iv_menu_save));
        // Waits until the latest dialog is the background dialog opened by the menu save.
        await(() -> ShadowDialog.getLatestDialog() instanceof CutoutPresenter);
        Dialog background = ShadowDialog.getLatestDialog();
        RecyclerView backgrounds = background.findViewById(R.id.recycler_view);
        tap(item(backgrounds, 0));
        Photo photo = new Photo();
        photo.setData(pictures[0].getPath());
        // The photo picker's result is delivered by hand, carrying a Photo whose data is a camera
        // picture's path.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("key_selected_photo", photo));
        ImageView preview = background.findViewById(R.id.preview_image);
        assertEquals(40, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        // The first tap on item 3 only starts its download; the second tap, once the file is
        // there, shows it.
        tap(item(backgrounds, 3));
        await(() -> TestDevice.downloaded(new File(FrameConstants.DOWNLOAD_DIR, "cutout/sky/picture")));
        tap(item(backgrounds, 3));
        assertEquals(0xFF64B5F6, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0));
        tap(background.findViewById(R.id.ok_image));
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals(ShareActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    /** The frame grid of the tab, once it shows. */
    private RecyclerView frames(int tab) {
        // A ViewPager2's first child is its inner RecyclerView. A tab's holder is null until that
        // page is laid out, so this returns null and callers wait on it.
        RecyclerView pages = (RecyclerView) ((ViewPager2) editor.findViewById(R.id.view_pager)).getChildAt(0);
        RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(tab);
        return page == null ? null : page.itemView.findViewById(R.id.recycler_view);
    }

    @Test
    public void aSimpleFrameDrawsItsBorderAndAClassicOneDownloadsFirst() throws Exception {
        openEditor();
        tap(editor.findViewById(R.id.editor_frame));
        await(() -> frames(0) != null);
        // Frame 1 of the simple tab draws a white border at the corner but leaves (10, 15) inside
        // the picture red.
        tap(item(frames(0), 1));
        tap(editor.findViewById(R.id.ok_image));
        assertEquals(Color.WHITE, editor.getEditBitmap().getPixel(0, 0));
        assertEquals(RED, editor.getEditBitmap().getPixel(10, 15));

        Bitmap simple = editor.getEditBitmap();
        tap(editor.findViewById(R.id.editor_frame));
        TabLayout types = editor.findViewById(R.id.tab_layout);
        // Tab 1's frames need downloading: the first tap fetches, and the second, after the
        // download, selects.
        types.selectTab(types.getTabAt(1));
        await(() -> frames(1) != null);
        tap(item(frames(1), 1));
        await(() -> TestDevice.downloaded(new File(FrameConstants.DOWNLOAD_DIR, "classic_1/frame")));
        tap(item(frames(1), 1));
        tap(editor.findViewById(R.id.ok_image));
        assertNotEquals(simple.getPixel(0, 0), editor.getEditBitmap().getPixel(0, 0));
    }

    @Test
    public void openedForAResultTheCropAndTheCutoutReturnTheirNewFiles() throws Exception {
        MainActivity main = Screens.open(MainActivity.class, null);
        ActivityLauncher.openCrop(main, halves.getPath(), 65);
        editor = awaitPicture(next(main, PhotoEditorActivity.class));
        // The square ratio: the middle 30 by 30.
        tap(item(editor.findViewById(R.id.crop_ratios), 5));
        tap(editor.findViewById(R.id.crop_ok));
        // The crop finishes with the new file's path in its CROP_PATH extra.
        Bitmap cropped = BitmapFactory.decodeFile(result(editor).getStringExtra("CROP_PATH"));
        assertEquals(30, cropped.getWidth());
        assertEquals(30, cropped.getHeight());

        // Opened for a cutout result, saving returns the written file's path in CUTOUT_PATH.
        ActivityLauncher.startCutout(main, halves.getPath(), 1, 82);
        editor = awaitPicture(next(main, PhotoEditorActivity.class));
        tap(editor.findViewById(R.id.iv_save));
        assertTrue(new File(result(editor).getStringExtra("CUTOUT_PATH")).isFile());
    }

    @Test
    public void aCollageCellsEditReturnsTheEditedPicture() throws Exception {
        // CollageTest's setup and helpers are called by hand on a new instance, since JUnit runs
        // only this class's setup here.
        CollageTest collage = new CollageTest();
        collage.putThePictures();
        collage.openCollage();
        collage.tapCell(0);
        tap(collage.collage.findViewById(R.id.tool_edit));
        editor = awaitPicture(next(collage.collage, PhotoEditorActivity.class));
        tap(editor.findViewById(R.id.editor_save));
        Intent edited = result(editor);
        // The editor's result is handed to the collage by hand, so cell 0 takes the edited path
        // from MOSAIC_PATH.
        shadowOf(collage.collage).receiveResult(editor.getIntent(), Activity.RESULT_OK, edited);
        String path = edited.getStringExtra("MOSAIC_PATH");
        assertTrue(new File(path).isFile());
        assertEquals(path, collage.paths().get(0));
    }
}
