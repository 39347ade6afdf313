/*
 * Exercises the collage editor under Robolectric after putting the camera and trip pictures on a
 * test device. Most tests call openCollage, which picks IMG_2 and IMG_1 on the photos page and
 * goes through the collage picker's Next. It then waits until the layout and every photo bitmap
 * are loaded and lets the layout tool open. Each test then drives one tool by tapping its views
 * and checks the editor's model: the photo order from paths, the template, filters, stickers,
 * frames or the saved file. Panels slide on the main looper, which the helpers advance by a second
 * at a time.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Screens.await;
import static com.prisario.gallery.Screens.item;
import static com.prisario.gallery.Screens.longPress;
import static com.prisario.gallery.Screens.next;
import static com.prisario.gallery.Screens.tap;
import static com.prisario.gallery.Screens.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.CollageActivity;
import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.view.collage.CollageFrameView;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.prisario.photoeditor.view.sticker.ImageSticker;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.StickerViewHelper;
import com.prisario.photoeditor.view.sticker.TextSticker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import download.DownloadManager;
import download.FrameConstants;
import logic.ImageSelection;

/** The collage editor, from the photos page's selection through the collage picker's Next. */
@RunWith(RobolectricTestRunner.class)
public class CollageTest {

    /**
     * Filled by putCameraAndTrip; the assertions take index 0 as IMG_1, index 1 as IMG_2 and index
     * 2 as IMG_3.
     */
    File[] pictures;
    /**
     * These fields are set by openCollage and used by the helpers, so a test that never calls it
     * must not use paths, tapCell or back.
     */
    private MainActivity main;
    private CollageSelectActivity picker;
    CollageActivity collage;
    private CollageView view;

    @Before
    public void putThePictures() throws Exception {
        TestDevice.install();
        pictures = TestDevice.putCameraAndTrip();
    }

    @After
    public void closeTheScreens() {
        Screens.closeAll();
    }

    /** Photos page: select IMG_2 then IMG_1, collage, Next: the collage of the two. */
    void openCollage() throws Exception {
        main = Screens.open(MainActivity.class, null);
        picker = Screens.pickFor(main, "Collage", 2, 3);
        // Next passes the tray to the editor, and next is expected to return the editor that the
        // picker started.
        tap(picker.findViewById(R.id.collage_next));
        collage = next(picker, CollageActivity.class);
        view = collage.findViewById(R.id.collage_view);
        // Loading is waited for before the idle, since tapCell and the bitmap checks need the
        // template and every bitmap.
        awaitLoaded();
        // The layout tool opens half a second after the collage.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Until the collage has its layout and every photo is read. */
    private void awaitLoaded() throws InterruptedException {
        // allMatch is true on an empty list, so with no photos only the template is waited for.
        await(() -> view.getTemplate() != null && view.getPhotos().stream().allMatch(photo -> photo.getBitmap() != null));
    }

    List<String> paths() {
        List<String> paths = new ArrayList<>();
        // The list order is the cell order, so paths shows which photo sits in which cell.
        for (StitchPhoto photo : view.getPhotos()) {
            paths.add(photo.getRealPath());
        }
        return paths;
    }

    /** Back, and the time a panel takes to slide. */
    private void back() {
        collage.onBackPressed();
        // A second of looper time lets the sliding panel finish. Tests that need a back press
        // during a slide call onBackPressed without it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A tap on the view at the point. */
    private static void touch(View target, float x, float y) {
        // A down and an up 50 ms later at the same point, with no move between them, make a tap.
        // The idle then runs whatever the tap posted.
        target.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap in the middle of the layout's cell. */
    void tapCell(int index) {
        // Cells are fractions of the view, so a cell of (0, 0.5, 1, 1) in a 1000 by 1000 view is
        // tapped at (500, 750).
        RectF cell = view.getTemplate().getCells().get(index);
        touch(view, cell.centerX() * view.getWidth(), cell.centerY() * view.getHeight());
    }

    @Test
    public void opensOnTheCellsOfThePicksSquareAndLeavesWithThePhotosInOrder() throws Exception {
        openCollage();
        // The photos come in tray order, IMG_2 then IMG_1, on a two-cell layout and a square
        // canvas, with the layout tool open.
        assertEquals(List.of(pictures[1].getPath(), pictures[0].getPath()), paths());
        assertEquals(2, view.getTemplate().getAmount());
        View canvas = collage.findViewById(R.id.collage_parent_view);
        assertEquals(canvas.getWidth(), canvas.getHeight());
        assertTrue(collage.findViewById(R.id.size_tabs).isShown());

        // Back closes the layout tool first, then asks before leaving, once however fast it comes.
        back();
        // This press and the one in back() come with no looper time between them. The test still
        // expects the latest dialog to be the confirmation it taps.
        collage.onBackPressed();
        back();
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(collage.isFinishing());
        // The editor's result is handed to the picker by hand, as the picker would get it, to
        // check that leaving keeps the tray's order.
        shadowOf(picker).receiveResult(collage.getIntent(), shadowOf(collage).getResultCode(), shadowOf(collage).getResultIntent());
        // The picker's tray is read by reflection from its private field named selection.
        Field field = CollageSelectActivity.class.getDeclaredField("selection");
        field.setAccessible(true);
        List<String> tray = new ArrayList<>();
        for (ImageEntity image : ((ImageSelection) field.get(picker)).getSelectedImages()) {
            tray.add(image.getPath());
        }
        assertEquals(List.of(pictures[1].getPath(), pictures[0].getPath()), tray);
        assertEquals(Activity.RESULT_OK, shadowOf(collage).getResultCode());
    }

    @Test
    public void layoutsAndRatiosChangeTheCellsAndTheCanvas() throws Exception {
        openCollage();
        // This switch opens the list of layouts for the current two photos.
        tap(collage.findViewById(R.id.ll_collage_main_switch_custom));
        RecyclerView layouts = collage.findViewById(R.id.size_layout_list);
        assertEquals(2, layouts.getAdapter().getItemCount());
        // The second layout for two: one above the other.
        tap(item(layouts, 1));
        // Cells are fractions of the canvas, so the second cell is the lower half.
        assertEquals(new RectF(0, 0.5f, 1, 1), view.getTemplate().getCells().get(1));

        tap(collage.findViewById(R.id.ll_collage_main_switch_9));
        View canvas = collage.findViewById(R.id.collage_parent_view);
        // The width is kept so it can be compared with the fixed ratio below and with the free
        // ratio after it.
        int width = canvas.getLayoutParams().width;
        // 9:16, as high as the room is.
        tap(item(collage.findViewById(R.id.ratioList), 3));
        // A 9:16 canvas keeps the room's height and derives its width, rounded: a height of 1600
        // gives a width of 900.
        assertEquals(Math.round(canvas.getLayoutParams().height * 9 / 16f), canvas.getLayoutParams().width);
        assertTrue(canvas.getLayoutParams().width < width);
        // The free ratio takes the whole room, as wide as the screen.
        tap(item(collage.findViewById(R.id.ratioList), 0));
        assertEquals(width, canvas.getLayoutParams().width);
        assertTrue(canvas.getLayoutParams().height > 0);
    }

    @Test
    public void everyCountFromOneToEighteenHasLayoutsTheFirstItsDefault() {
        // Checks the template table itself, with no screen. For each count from 1 to 18, the
        // default is the first of that count's templates and has that many cells.
        List<Template> all = TemplateHelper.get().getAllTemplates();
        for (int amount = 1; amount <= 18; amount++) {
            Template first = TemplateHelper.get().getDefaultTemplate(amount);
            assertEquals(amount, first.getAmount());
            assertEquals(amount, first.getCells().size());
            assertEquals(first, TemplateHelper.get().getTemplates(amount).get(0));
            // Counts 2 to 4 must offer more than one layout; other counts pass this check whatever
            // they have.
            assertTrue(amount < 2 || amount > 4 || TemplateHelper.get().getTemplates(amount).size() > 1);
        }
        // The full list must be ordered by photo count, never decreasing.
        for (int i = 1; i < all.size(); i++) {
            assertTrue(all.get(i - 1).getAmount() <= all.get(i).getAmount());
        }
    }

    @Test
    public void photosAreAddedReplacedRemovedButOneAndSwapped() throws Exception {
        openCollage();
        tap(collage.findViewById(R.id.ll_collage_main_li));
        RecyclerView grid = collage.findViewById(R.id.photo_list);
        // The photo panel's grid has four items, one entry ahead of the three pictures, so item 1
        // is IMG_3.
        await(() -> grid.getAdapter().getItemCount() == 4);
        // The newest first, after the camera: IMG_3 is added as a third cell.
        tap(item(grid, 1));
        // The added photo has to be read, so the test waits for its bitmap before checking the
        // order.
        awaitLoaded();
        assertEquals(List.of(pictures[1].getPath(), pictures[0].getPath(), pictures[2].getPath()), paths());
        // A third photo switches the collage to a three-cell template.
        assertEquals(3, view.getTemplate().getAmount());
        // Its count takes it out again.
        tap(item(grid, 1).findViewById(R.id.photo_count));
        assertEquals(List.of(pictures[1].getPath(), pictures[0].getPath()), paths());
        assertEquals(2, view.getTemplate().getAmount());
        // The last album is the device's own picker, which hands IMG_3 back.
        RecyclerView albums = collage.findViewById(R.id.album_list);
        tap(item(albums, albums.getAdapter().getItemCount() - 1));
        // The device's picker is a GET_CONTENT request, and its result is faked with IMG_3's file
        // URI.
        Intent gallery = shadowOf(collage).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(collage).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pictures[2])));
        assertEquals(3, view.getPhotos().size());
        // Taking IMG_3 out again leaves the two photos that the swap below works on.
        tap(item(grid, 1).findViewById(R.id.photo_count));

        // A cell's tools: swap it with the other.
        back();
        // Back first closes the photo panel, so this tap reaches the cell and selects it.
        tapCell(0);
        // Swap needs a selected cell; a tap on the other cell then exchanges their photos.
        tap(collage.findViewById(R.id.tool_swap));
        tapCell(1);
        assertEquals(List.of(pictures[0].getPath(), pictures[1].getPath()), paths());

        // Replace the selected cell's photo with IMG_3.
        tapCell(0);
        tap(collage.findViewById(R.id.tool_background));
        // With a cell selected, a pick in the grid replaces that cell's photo instead of adding
        // one.
        tap(item(grid, 1));
        assertEquals(List.of(pictures[2].getPath(), pictures[1].getPath()), paths());

        // Remove down to one, which stays.
        tapCell(0);
        // The remove tool takes out the selected cell's photo, leaving IMG_2 alone on a one-cell
        // collage.
        tap(collage.findViewById(R.id.tool_remove));
        assertEquals(List.of(pictures[1].getPath()), paths());
        tap(collage.findViewById(R.id.ll_collage_main_li));
        // Item 2 is IMG_2, the last photo. Tapping its count would take it out, which is refused
        // with a toast.
        tap(item(grid, 2).findViewById(R.id.photo_count));
        assertEquals(List.of(pictures[1].getPath()), paths());
        assertEquals("A collage keeps at least one photo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCellsToolsTurnItsPhoto() throws Exception {
        openCollage();
        tapCell(1);
        // The rotation is read back from a fresh bitmap, so the test waits for the new width.
        tap(collage.findViewById(R.id.tool_rotate));
        // IMG_1, 40 by 30, read again turned a quarter.
        await(() -> view.getPhotos().get(1).getBitmap().getWidth() == 30);
        assertEquals(40, view.getPhotos().get(1).getBitmap().getHeight());
        // The other cell's photo, IMG_2, keeps its 40-pixel width.
        assertEquals(40, view.getPhotos().get(0).getBitmap().getWidth());
    }

    @Test
    public void aFilterGoesToTheSelectedCellOrWithNoneToAll() throws Exception {
        openCollage();
        tapCell(0);
        // With cell 0 selected, this tool opens the filter groups and their filters.
        tap(collage.findViewById(R.id.tool_spacing));
        // The Warm group, then its first filter, Sunny.
        tap(item(collage.findViewById(R.id.Q1), 1));
        RecyclerView filters = collage.findViewById(R.id.O1);
        tap(item(filters, 0));
        StitchPhoto first = view.getPhotos().get(0);
        StitchPhoto second = view.getPhotos().get(1);
        // Only the selected cell takes the filter; the other keeps none.
        assertEquals(R.drawable.filter_sunny, first.getFilter().getThumbRes());
        assertEquals(null, second.getFilter());
        // IMG_2 is green: Sunny adds red to it.
        await(() -> Color.red(first.getBitmap().getPixel(20, 15)) > 10);
        assertTrue(Color.green(second.getBitmap().getPixel(20, 15)) < 10);

        // A tap between the cells lets the selection go: Amber goes to both.
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
        // With no cell selected, the filter goes to every photo.
        tap(item(filters, 1));
        assertEquals(R.drawable.filter_amber, first.getFilter().getThumbRes());
        assertEquals(R.drawable.filter_amber, second.getFilter().getThumbRes());
    }

    @Test
    public void aToolOpenedWhileTheLastSlidesOutStaysOpen() throws Exception {
        openCollage();
        // Back, and at once, the layout tool still sliding out, the background tool.
        collage.onBackPressed();
        // The click comes before any looper time, while the layout tool is still sliding out.
        // After a second, the new panel must still show.
        collage.findViewById(R.id.ll_collage_main_option_group).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, collage.findViewById(R.id.panel_container).getVisibility());
    }

    @Test
    public void theBackgroundIsAColourOrAPhoto() throws Exception {
        openCollage();
        tap(collage.findViewById(R.id.ll_collage_main_option_group));
        CollageParentView canvas = collage.findViewById(R.id.collage_parent_view);
        // A colour background is kept as its colour value.
        tap(collage.findViewById(R.id.bg_black));
        assertEquals(Color.BLACK, canvas.getBgObject());

        TabLayout tabs = collage.findViewById(R.id.background_tabs);
        // Tab 1 lists photos to use as the background.
        tabs.selectTab(tabs.getTabAt(1));
        RecyclerView photos = collage.findViewById(R.id.image_list);
        // After the add entry, the collage's photos: IMG_2 first.
        tap(item(photos, 1));
        // The background bitmap is read later, hence the wait, and its source path is kept with
        // it.
        await(() -> canvas.getBgObject() instanceof Bitmap);
        assertEquals(pictures[1].getPath(), canvas.getImagePath());
    }

    @Test
    public void stickersStopAtTwentyFiveAndTheLastPickedIsRecent() throws Exception {
        openCollage();
        tap(collage.findViewById(R.id.ll_collage_main_doodle));
        RecyclerView stickers = collage.findViewById(R.id.sticker_list);
        StickerView stickerView = collage.findViewById(R.id.iv_editor_main);
        // Each tap adds the first sticker, which lands later, so the loop waits for each count.
        // added is a final copy of count for the lambda.
        for (int count = 1; count <= 25; count++) {
            tap(item(stickers, 0));
            int added = count;
            await(() -> stickerView.getStickerCount() == added);
        }
        // The 26th tap is refused with a toast and leaves 25 stickers.
        tap(item(stickers, 0));
        assertEquals("No more stickers fit", ShadowToast.getTextOfLatestToast());
        assertEquals(25, stickerView.getStickerCount());
        // Twenty-five picks of one sticker leave a single entry in the recent list.
        assertEquals(List.of("file:///android_asset/sticker/basic/1.png"), StickerViewHelper.getRecentStickers());
    }


    @Test
    public void aTextIsAddedWhenTheKeyboardGoes() throws Exception {
        openCollage();
        tap(collage.findViewById(R.id.ll_collage_main_sticker));
        EditText input = collage.findViewById(R.id.et_text_font_content);
        // The text tool opens with the input focused.
        assertTrue(input.hasFocus());
        Screens.keyboard(collage, true);
        // While the keyboard shows, the touch blocker is shown too.
        assertTrue(collage.findViewById(R.id.input_touch_blocker).isShown());
        input.setText("Hello");
        // The text becomes a sticker only when the keyboard goes, and that one text sticker then
        // holds Hello.
        Screens.keyboard(collage, false);
        StickerView stickerView = collage.findViewById(R.id.iv_editor_main);
        TextSticker text = stickerView.getCurrentSticker();
        assertEquals("Hello", text.getText());
        assertEquals(1, stickerView.getStickerCount());
        // The text tool shows for it.
        assertTrue(collage.findViewById(R.id.font_tabs).isShown());
    }



    /** The doodle's strokes are drawn, so this test draws as the device does. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDoodleAppliedStaysAndOneCancelledGoes() throws Exception {
        openCollage();
        // blank_view is the view that strokes are drawn on and that pixels are read back from.
        View doodle = collage.findViewById(R.id.blank_view);
        tap(collage.findViewById(R.id.ll_collage_main_blank));
        // The pen starts on the sixth colour, checked in the list.
        ImageView sixth = item(collage.findViewById(R.id.doodle_pen_color_list), 5).findViewById(R.id.swatchId);
        // The sixth swatch has a drawable, taken as its check mark.
        assertTrue(sixth.getDrawable() != null);
        Screens.stroke(doodle, 10, 50, 200, 50);
        tap(collage.findViewById(R.id.edit_apply));
        // A stroke along y = 50 from x = 10 to x = 200 leaves an opaque pixel at (100, 50) after
        // apply.
        assertTrue(Color.alpha(Screens.pixel(doodle, 100, 50)) > 200);

        tap(collage.findViewById(R.id.ll_collage_main_blank));
        Screens.stroke(doodle, 10, 150, 200, 150);
        assertTrue(Color.alpha(Screens.pixel(doodle, 100, 150)) > 200);
        // Cancel clears only the stroke made since the tool opened; the applied one stays.
        tap(collage.findViewById(R.id.edit_cancel));
        assertEquals(0, Color.alpha(Screens.pixel(doodle, 100, 150)));
        assertTrue(Color.alpha(Screens.pixel(doodle, 100, 50)) > 200);
    }

    @Test
    public void aFrameConfirmedStaysAndOneLeftWithoutIsUndone() throws Exception {
        openCollage();
        CollageFrameView frameView = collage.findViewById(R.id.collage_frame_view);
        tap(collage.findViewById(R.id.ll_collage_main_template));
        // The Simple tab: no frame, then the simple frame; the tools stay below.
        await(() -> collage.findViewById(R.id.recycler_view) != null);
        assertTrue(collage.findViewById(R.id.rl_bottom_panel).isShown());
        RecyclerView frames = collage.findViewById(R.id.recycler_view);
        tap(item(frames, 1));
        assertEquals("frame/simple_1.png", frameView.getSelectedFrame().getFrame());
        // s0 confirms the frame, which stays after the panel slides away.
        tap(collage.findViewById(R.id.s0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("frame/simple_1.png", frameView.getSelectedFrame().getFrame());

        tap(collage.findViewById(R.id.ll_collage_main_template));
        // Item 0 is no frame. Leaving by back without confirming brings back the confirmed simple
        // frame.
        tap(item(frames, 0));
        assertEquals(null, frameView.getSelectedFrame());
        back();
        assertEquals("frame/simple_1.png", frameView.getSelectedFrame().getFrame());

        // A Classic frame comes from the server: a first tap downloads it, a second puts it on.
        tap(collage.findViewById(R.id.ll_collage_main_template));
        TabLayout types = collage.findViewById(R.id.G6);
        types.selectTab(types.getTabAt(1));
        // classicFrames returns null until the pager has built page 1, so the test waits for it.
        await(() -> classicFrames() != null);
        tap(item(classicFrames(), 1));
        // The first tap starts the download. The second, once the frame file is on the device,
        // puts the frame on from its unzipped folder.
        await(() -> TestDevice.downloaded(new File(FrameConstants.DOWNLOAD_DIR, "classic_1/frame")));
        tap(item(classicFrames(), 1));
        assertEquals("Classic", frameView.getSelectedFrame().getType());
        assertTrue(new File(frameView.getSelectedFrame().getUnzipPath(), "frame").isFile());
    }

    /** The frame grid of the Classic tab, once it shows. */
    private RecyclerView classicFrames() {
        ViewPager2 pager = collage.findViewById(R.id.H7);
        // ViewPager2 shows its pages through an inner RecyclerView, its first child. That list's
        // holder at position 1 is the Classic page.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(1);
        // Null while that page has no holder yet.
        return page == null ? null : page.itemView.findViewById(R.id.recycler_view);
    }


    @Test
    public void theSavedCollageIsAFileOfThePhotosPageAndIsShared() throws Exception {
        // With 100 MB free the save goes ahead; the next test gives 40 MB and is refused.
        TestDevice.freeStorage(100);
        openCollage();
        String path = Screens.save(collage, collage.findViewById(R.id.tv_collage_main_save_next));
        BitmapFactory.Options bounds = Screens.size(path);
        // The saved square collage is written at 2048 pixels on each side.
        assertEquals(2048, bounds.outWidth);
        assertEquals(2048, bounds.outHeight);
        // Exactly one media store row has the saved path in its DATA column.
        try (Cursor row = collage.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                MediaStore.MediaColumns.DATA + " = ?", new String[]{path}, null)) {
            assertEquals(1, row.getCount());
        }
        // Today's date and the collage join the photos page.
        RecyclerView photos = main.findViewById(R.id.recycler_view);
        await(() -> photos.getAdapter().getItemCount() == 6);
    }

    @Test
    public void underFiftyMegabytesFreeNothingIsSaved() throws Exception {
        // 40 MB is under the 50 MB the save needs, so it stops with a toast and starts no screen.
        TestDevice.freeStorage(40);
        openCollage();
        tap(collage.findViewById(R.id.tv_collage_main_save_next));
        assertEquals("Not enough free storage to save", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(collage).getNextStartedActivity());
    }

    @Test
    public void aFilterFromTheServerIsDownloadedThenApplied() throws Exception {
        openCollage();
        tap(collage.findViewById(R.id.ll_collage_main_background_color));
        // The black and white group's third filter, Vintage, is on the server.
        tap(item(collage.findViewById(R.id.Q1), 3));
        RecyclerView filters = collage.findViewById(R.id.O1);
        DownloadProgressView state = item(filters, 2).findViewById(R.id.w1);
        assertEquals(0, DownloadManager.getState("filter/vintage.txt"));
        // The first tap only downloads, so no filter is selected yet; the second tap applies it.
        tap(item(filters, 2));
        await(() -> DownloadManager.getState("filter/vintage.txt") == 3);
        assertEquals(null, view.getSelectedFilter());
        tap(item(filters, 2));
        assertEquals(R.drawable.filter_vintage, view.getSelectedFilter().getThumbRes());
        // Its look turns IMG_1's red to 0.9 red (plus 10), with green from the red.
        await(() -> Color.green(view.getPhotos().get(1).getBitmap().getPixel(20, 15)) > 40);
    }

    /** The image sticker's option shown (border, shape or colour). */
    private View shownOption() {
        // Returns the first shown child of the option container, or fails when none shows.
        ViewGroup options = collage.findViewById(R.id.sticker_option_container);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (options.getChildAt(i).isShown()) {
                return options.getChildAt(i);
            }
        }
        throw new AssertionError("no option shows");
    }

    @Test
    public void photoStickersStopAtFourAndAreFadedBorderedShapedAndColoured() throws Exception {
        openCollage();
        StickerView stickers = collage.findViewById(R.id.iv_editor_main);
        // Each pick is answered by hand with IMG_3 as a Photo extra, and the loop waits for each
        // sticker to land.
        for (int count = 1; count <= 4; count++) {
            tap(collage.findViewById(R.id.ll_collage_main_add));
            Intent pick = shadowOf(collage).getNextStartedActivity();
            Photo photo = new Photo();
            photo.setData(pictures[2].getPath());
            shadowOf(collage).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("key_selected_photo", photo));
            int added = count;
            await(() -> stickers.getImageStickerCount() == added);
        }
        // A fifth add is refused with a toast and starts no picker.
        tap(collage.findViewById(R.id.ll_collage_main_add));
        assertEquals("Up to 4 photo stickers", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(collage).getNextStartedActivity());

        ImageSticker sticker = stickers.getCurrentImageSticker();
        assertTrue(collage.findViewById(R.id.adjustPanel).isShown());
        SeekBar opacity = collage.findViewById(R.id.opacitySeekBar);
        // Opacity 50 of 100 gives alpha 127, half of 255 rounded down.
        shadowOf(opacity).getOnSeekBarChangeListener().onProgressChanged(opacity, 50, true);
        assertEquals(127, sticker.getAlpha());
        tap(collage.findViewById(R.id.paddingButton));
        SeekBar border = collage.findViewById(R.id.option_bar);
        // With progress 100, a 400 by 300 picture would get a 75-pixel border.
        shadowOf(border).getOnSeekBarChangeListener().onProgressChanged(border, 100, true);
        // A quarter of the picture's shorter side.
        assertEquals(Math.min(sticker.getBitmap().getWidth(), sticker.getBitmap().getHeight()) / 4, sticker.getBorderWidth());
        back();
        tap(collage.findViewById(R.id.ratioButton));
        // Shape option 5 makes the sticker square.
        tap(item(shownOption().findViewById(R.id.option_list), 5));
        assertEquals(sticker.getWidth(), sticker.getHeight());
        back();
        tap(collage.findViewById(R.id.colorButton));
        // Colour option 3 sets the border colour.
        tap(item(shownOption().findViewById(R.id.option_list), 3));
        assertEquals(0xFFF44336, sticker.getBorderColor());
    }

    @Test
    public void aTextTakesAFontAndColoursWhichCanBeTakenBack() throws Exception {
        openCollage();
        tap(collage.findViewById(R.id.ll_collage_main_sticker));
        ((EditText) collage.findViewById(R.id.et_text_font_content)).setText("Hello");
        Screens.keyboard(collage, true);
        Screens.keyboard(collage, false);
        TextSticker text = ((StickerView) collage.findViewById(R.id.iv_editor_main)).getCurrentSticker();
        tap(item(collage.findViewById(R.id.font_list), 2));
        assertEquals("Serif", text.getFontEntity().getName());
        TabLayout tabs = collage.findViewById(R.id.font_tabs);
        tabs.selectTab(tabs.getTabAt(1));
        // The stroke section of the second tab takes the colour that is picked next.
        tap(collage.findViewById(R.id.tab_stroke));
        // After no colour: the fourth colour, red, at full opacity.
        tap(item(collage.findViewById(R.id.color_list), 4));
        assertEquals(0xFFF44336, text.getStrokeColor().getFirstColor());
        assertEquals(100, text.getStrokeAlpha());
        // Undo returns the stroke to no colour at alpha 0, and redo brings the red back.
        tap(collage.findViewById(R.id.font_undo));
        assertEquals(0, text.getStrokeAlpha());
        tap(collage.findViewById(R.id.font_redo));
        assertEquals(0xFFF44336, text.getStrokeColor().getFirstColor());

        // A new collage's text tool takes back nothing of the last one's.
        Screens.closeAll();
        // The first collage's screens are closed and a new collage is opened, while text still
        // refers to the old sticker.
        openCollage();
        tap(collage.findViewById(R.id.ll_collage_main_sticker));
        ((EditText) collage.findViewById(R.id.et_text_font_content)).setText("Hi");
        Screens.keyboard(collage, true);
        Screens.keyboard(collage, false);
        // Undo in the new text tool leaves the old sticker's stroke at 100, so undo history does
        // not carry over to a new collage.
        tap(collage.findViewById(R.id.font_undo));
        assertEquals(100, text.getStrokeAlpha());
    }
}
