/*
 * Drives the freestyle editor under Robolectric, from the photos page's selection onward, and
 * checks its canvas and panels. Each test opens the editor on three pictures that TestDevice puts
 * on the device, and Screens closes every screen afterward. Items are kept in drawing order with
 * the last on top, so a photo that is moved becomes the last index. Touches reach the canvas only
 * after it has been drawn once, and seek bar changes are made by calling their listeners. Replies
 * from the screens the editor starts are fed back with receiveResult.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.layout.FreestyleLayout;
import com.prisario.photoeditor.view.freestyle.layout.FreestyleLayoutHelper;
import com.prisario.photoeditor.view.sticker.StickerView;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import download.FrameConstants;
import item.FreestyleItem;

/** The freestyle editor, from the photos page's selection through the picker's Next. */
@RunWith(RobolectricTestRunner.class)
public class FreestyleTest {

    /**
     * The pictures are indexed from IMG_1, so after the picks the editor lists pictures[2],
     * pictures[1] and pictures[0].
     */
    private File[] pictures;
    private MainActivity main;
    private CollageSelectActivity picker;
    private FreestyleActivity freestyle;
    /**
     * The canvas of photos; the test reads its items and their corner points to find where to
     * touch.
     */
    private FreeStyleView view;

    @Before
    public void putThePictures() throws Exception {
        TestDevice.install();
        pictures = TestDevice.putCameraAndTrip();
    }

    @After
    public void closeTheScreens() {
        Screens.closeAll();
    }

    /** Photos page: select IMG_3, IMG_2 and IMG_1, freestyle, Next. */
    private void openFreestyle() throws Exception {
        main = Screens.open(MainActivity.class, null);
        picker = Screens.pickFor(main, "Freestyle", 1, 2, 3);
        tap(picker.findViewById(R.id.collage_next));
        freestyle = next(picker, FreestyleActivity.class);
        view = freestyle.findViewById(R.id.freestyle_view);
        // The photos load after the screen opens, so the test waits for all three before touching
        // the canvas.
        await(() -> view.getItemCount() == 3);
        idle();
    }

    /** The time a panel takes to slide. */
    private static void idle() {
        // Advances Robolectric's main looper by one second, which runs the posted work and the
        // animations due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Until the photos are read again with their effects (the loading dialog goes for the last time). */
    private static void settle() throws InterruptedException {
        // Three rounds of waiting for the dialog to close, pausing 50 ms and running a second of
        // looper time. The dialog can show again as later reloads start.
        for (int i = 0; i < 3; i++) {
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
            Thread.sleep(50);
            idle();
        }
    }

    private FreestyleItem photo(int index) {
        // Index 0 is the bottom item and the last index is the top one, as the drag test shows.
        return (FreestyleItem) view.getItems().get(index);
    }

    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (Object item : view.getItems()) {
            paths.add(((FreestyleItem) item).getPath());
        }
        return paths;
    }

    /** A finger down at the point, moved to the second, and up: on the canvas as drawn, under the stickers and the doodle. */
    private void drag(float x, float y, float toX, float toY) {
        View canvas = freestyle.findViewById(R.id.canvas_layout);
        draw();
        // The events carry times 0, 20, 40 and 60 ms, and the halfway move gives the gesture two
        // moves between down and up.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, toX, toY, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    /** The canvas as the screen draws it (the selected item's handles are placed as they are drawn). */
    private Bitmap draw() {
        View canvas = freestyle.findViewById(R.id.canvas_layout);
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void touch(float x, float y) {
        // A drag that ends where it starts, which the canvas takes as a tap at that point.
        drag(x, y, x, y);
    }

    /** A tap on the middle of the item (its top left when that lies under another item). */
    private void tapItem(int index) {
        PointF center = photo(index).getCenterPoint();
        touch(center.x, center.y);
    }

    private boolean shown(int id) {
        // Panels that have not been opened have no views yet, so a missing view counts as not
        // shown.
        return freestyle.findViewById(id) != null && freestyle.findViewById(id).isShown();
    }

    /** Hands the editor what a screen it opened for request returns. */
    private void result(int request, Intent data) {
        // Starts a plain intent with the request code so the shadow records it. Robolectric's
        // receiveResult then calls onActivityResult with that code and the given data.
        freestyle.startActivityForResult(new Intent("request" + request), request);
        shadowOf(freestyle).receiveResult(shadowOf(freestyle).getNextStartedActivity(), Activity.RESULT_OK, data);
        idle();
    }

    @Test
    public void opensOnThePicksLaidOutAndTheyAreMovedScaledTurnedAndRaised() throws Exception {
        openFreestyle();
        View canvas = freestyle.findViewById(R.id.canvas_layout);
        // The 3:4 ratio, the second.
        assertEquals(canvas.getWidth() * 4, canvas.getHeight() * 3, 4);
        assertEquals(List.of(pictures[2].getPath(), pictures[1].getPath(), pictures[0].getPath()), paths());
        FreestyleLayout.Location location = FreestyleLayoutHelper.get().getDefaultLayout(3).getLocation().get(1);
        PointF center = photo(1).getCenterPoint();
        // Layout locations are fractions of the view: a width of 0.5 on a 1000-pixel view puts the
        // centre at x 500.
        assertEquals(location.getWidth() * view.getWidth(), center.x, 1);
        assertEquals(location.getHeight() * view.getHeight(), center.y, 1);

        // A drag moves IMG_2 and brings it to the top.
        drag(center.x, center.y, center.x + 30, center.y + 20);
        // The dragged photo is now last in the list, which is the top of the drawing order.
        FreestyleItem moved = photo(2);
        assertEquals(pictures[1].getPath(), moved.getPath());
        assertEquals(center.x + 30, moved.getCenterPoint().x, 1);
        // Its rotate handle (bottom right) turns it about its middle; its scale handle (top left) towards the middle makes it smaller.
        float[] corners = moved.getPoints();
        PointF middle = moved.getCenterPoint();
        float turn = moved.getRotation();
        // The target is the corner turned 90 degrees clockwise about the middle on screen. For
        // example, an offset of (10, 20) from the middle goes to (-20, 10).
        drag(corners[6], corners[7], middle.x - (corners[7] - middle.y), middle.y + (corners[6] - middle.x));
        // The change is brought into the range 0 to 360 before the comparison, so -270 counts as
        // 90.
        assertEquals(90, ((moved.getRotation() - turn) % 360 + 360) % 360, 2);
        assertEquals(middle.x, moved.getCenterPoint().x, 1);
        float scale = moved.getCurrentScale();
        corners = moved.getPoints();
        // Moving the top left corner halfway to the middle halves its distance from it, so the
        // scale is expected to halve, within a tenth of the new scale.
        drag(corners[0], corners[1], (corners[0] + middle.x) / 2, (corners[1] + middle.y) / 2);
        assertEquals(scale / 2, moved.getCurrentScale(), scale / 20);
    }

    @Test
    public void aTapOpensThePhotosToolsWhichItsLiftKeepsAndABlankTapCloses() throws Exception {
        openFreestyle();
        tapItem(0);
        // The close button sits in the photo toolbar, so its being shown means the tap selected
        // the photo.
        assertTrue(shown(R.id.toolbar_close));
        FreestyleItem selected = view.getSelected();
        float turn = selected.getRotation();
        tap(freestyle.findViewById(R.id.toolbar_rotate));
        // Each rotate tap adds 90 degrees to the selected photo.
        assertEquals(turn + 90, selected.getRotation(), 1);
        tap(freestyle.findViewById(R.id.toolbar_flip_first));
        assertTrue(selected.isFlippedX());
        // A tap beside the photos closes the tools.
        touch(2, 2);
        assertFalse(shown(R.id.toolbar_close));

        // An edited copy (request 66) takes the photo's place, as it lay, with its filter.
        tapItem(2);
        FreestyleItem edited = view.getSelected();
        // The filter goes on before the edit so the test can see it carried over to the
        // replacement.
        edited.applyFilter(freestyle, new filter.FilterItem(R.drawable.filter_mono, null), 3);
        tap(freestyle.findViewById(R.id.toolbar_editor));
        // The corners are read before the result arrives, so the replacement's top left can be
        // compared with where the edited photo lay.
        float[] corners = edited.getPoints();
        result(66, new Intent().putExtra("MOSAIC_PATH", pictures[0].getPath()));
        // The replacement arrives as a new item, so the wait ends when the selection is no longer
        // the edited one.
        await(() -> view.getSelected() != edited);
        assertEquals(pictures[0].getPath(), view.getSelected().getPath());
        // The photo entry is kept from the edited item, while the path is the returned one.
        assertEquals(edited.getPhoto(), view.getSelected().getPhoto());
        assertEquals(corners[0], view.getSelected().getPoints()[0], 1);
        assertEquals(R.drawable.filter_mono, view.getSelected().getFilter().getThumbRes());

        // Replace: the photo panel, where a photo takes the selected one's place.
        tap(freestyle.findViewById(R.id.toolbar_brush));
        RecyclerView grid = freestyle.findViewById(R.id.photo_select_view);
        // Position 0 of the grid is the camera cell, so photo cells start at position 1.
        await(() -> grid.getAdapter().getItemCount() == 4);
        // Photo cell 1 holds IMG_3, which takes the place of the selected photo.
        tap(item(grid, 1));
        await(() -> pictures[2].getPath().equals(view.getSelected().getPath()));
        assertEquals(3, view.getItemCount());
    }

    @Test
    public void photosAreAddedUpToNineRemovedButOneTakenAndPickedFromAnotherApp() throws Exception {
        openFreestyle();
        tap(freestyle.findViewById(R.id.add_photo));
        RecyclerView grid = freestyle.findViewById(R.id.photo_select_view);
        await(() -> grid.getAdapter().getItemCount() == 4);
        // The same photo cell is tapped six times, taking the count from 3 to 9, so one photo can
        // be added more than once.
        for (int count = 4; count <= 9; count++) {
            tap(item(grid, 1));
            int added = count;
            await(() -> view.getItemCount() == added);
        }
        // A tenth tap is refused with a toast and leaves nine photos.
        tap(item(grid, 1));
        assertEquals("Up to 9 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(9, view.getItemCount());
        // A count badge takes one of that photo out.
        tap(item(grid, 1).findViewById(R.id.photo_count));
        assertEquals(8, view.getItemCount());

        // The camera cell takes a photo.
        tap(item(grid, 0));
        // getNextStartedActivity takes intents off Robolectric's queue, so the next call sees only
        // what was started after this one.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(freestyle).getNextStartedActivity().getAction());
        // The last album is the device's own picker, which hands IMG_1 back (request 52).
        RecyclerView albums = freestyle.findViewById(R.id.album_select_view);
        tap(item(albums, albums.getAdapter().getItemCount() - 1));
        Intent gallery = shadowOf(freestyle).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The reply carries a file Uri to IMG_1, which is added as the ninth photo after the badge
        // left eight.
        shadowOf(freestyle).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pictures[0])));
        await(() -> view.getItemCount() == 9);
        assertEquals(pictures[0].getPath(), photo(8).getPath());
    }

    @Test
    public void theLastPhotoStays() throws Exception {
        openFreestyle();
        tap(freestyle.findViewById(R.id.add_photo));
        RecyclerView grid = freestyle.findViewById(R.id.photo_select_view);
        await(() -> grid.getAdapter().getItemCount() == 4);
        for (int position = 1; position <= 3; position++) {
            // Each photo's count badge removes that photo; the third removal is refused.
            tap(item(grid, position).findViewById(R.id.photo_count));
        }
        assertEquals(1, view.getItemCount());
        assertEquals("A freestyle keeps at least one photo", ShadowToast.getTextOfLatestToast());
        // The view itself also refuses to remove the last item, not only the panel.
        view.removeItem(photo(0));
        assertEquals(1, view.getItemCount());
    }

    /** The eyedropper reads the photos as drawn, so this test draws as the device does. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRatioTheLayoutAndTheBorderChange() throws Exception {
        openFreestyle();
        View canvas = freestyle.findViewById(R.id.canvas_layout);
        // effect_first opens the ratio list, where position 5 is the square ratio, as with
        // RatioEntity index 5.
        tap(freestyle.findViewById(R.id.effect_first));
        // 1:1.
        tap(item(freestyle.findViewById(R.id.ratio_recycler), 5));
        idle();
        // A square ratio gives the canvas an equal width and height in its layout params.
        assertEquals(canvas.getLayoutParams().width, canvas.getLayoutParams().height);

        tap(freestyle.findViewById(R.id.effect_second));
        RecyclerView layouts = freestyle.findViewById(R.id.layout_recycler);
        // Three photos have two layouts to choose from.
        assertEquals(2, layouts.getAdapter().getItemCount());
        tap(item(layouts, 1));
        assertEquals(FreestyleLayoutHelper.get().getLayouts(3).get(1), view.getLayout());
        FreestyleLayout.Location location = view.getLayout().getLocation().get(0);
        // Picking a layout moves the photos at once: the first photo's centre x is its location's
        // width fraction times the view width.
        assertEquals(location.getWidth() * view.getWidth(), photo(0).getCenterPoint().x, 1);

        tap(freestyle.findViewById(R.id.effect_third));
        SeekBar width = freestyle.findViewById(R.id.border_width_bar);
        // The listener is called as if the user moved the bar, with fromUser true, and progress
        // maps straight to the width percent.
        shadowOf(width).getOnSeekBarChangeListener().onProgressChanged(width, 60, true);
        assertEquals(60, view.getBorderWidthPercent());
        // After the eyedropper: the third colour.
        RecyclerView colors = freestyle.findViewById(R.id.border_color_list);
        tap(item(colors, 3));
        // Position 3 maps to colorValues[2], since position 0 is the eyedropper.
        assertEquals(freestyle.getResources().getIntArray(R.array.colorValues)[2], view.getBorderColor());
        // The eyedropper's colour, from the photos.
        tap(item(colors, 0));
        assertTrue(shown(R.id.color_picker_view));
        View eyedropper = freestyle.findViewById(R.id.color_picker_view);
        PointF center = photo(0).getCenterPoint();
        // A lone ACTION_UP at IMG_3's centre picks the colour there. IMG_3 is blue, so the border
        // gets a high blue and a low red.
        eyedropper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, center.x, center.y, 0));
        assertTrue(Color.blue(view.getBorderColor()) > 200 && Color.red(view.getBorderColor()) < 50);
    }

    /** The colour of the photos' canvas at the point, as exported for the eyedropper. */
    private int exported(PointF point) {
        // The int casts cut the coordinates to whole pixels.
        return view.exportBitmap().getPixel((int) point.x, (int) point.y);
    }

    /** The photos are read again with their effects, so this test draws as the device does. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFilterAndTheAdjustSettingsGoToTheSelectedPhotoOrWithNoneToAll() throws Exception {
        openFreestyle();
        tap(freestyle.findViewById(R.id.adjust_first));
        // The Warm group, then its first filter, Sunny: every photo, none being selected.
        tap(item(freestyle.findViewById(R.id.filter_category_list), 1));
        RecyclerView filters = freestyle.findViewById(R.id.filter_material_list);
        tap(item(filters, 0));
        for (int i = 0; i < 3; i++) {
            assertEquals(R.drawable.filter_sunny, photo(i).getFilter().getThumbRes());
        }
        // IMG_3 is blue: Sunny adds red to it.
        PointF blue = photo(0).getCenterPoint();
        // The export is read again until Sunny's red shows, since the photos reload in the
        // background after a filter.
        await(() -> Color.red(exported(blue)) > 10);

        // Amber goes to the photo tapped alone.
        tapItem(2);
        FreestyleItem selected = view.getSelected();
        tap(item(filters, 1));
        assertEquals(R.drawable.filter_amber, selected.getFilter().getThumbRes());
        // IMG_3 keeps Sunny, so Amber reached only the selected photo.
        assertEquals(R.drawable.filter_sunny, photo(0).getFilter().getThumbRes());

        // Adjust: the brightness of the selected photo, then with none selected of all.
        TabLayout tabs = freestyle.findViewById(R.id.beauty_panel_tl_tabs);
        tabs.selectTab(tabs.getTabAt(1));
        assertTrue(shown(R.id.adjust_seek_layout));
        // The first child of the seek layout is the brightness bar.
        SeekBar brightness = (SeekBar) ((android.view.ViewGroup) freestyle.findViewById(R.id.adjust_seek_layout)).getChildAt(0);
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 40, true);
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        assertTrue(selected.getDecoration() != null && photo(0).getDecoration() == null);
        // A touch near the bottom left corner, off the photos, clears the selection. Ending the
        // change again then gives every photo a decoration.
        touch(2, view.getHeight() - 2);
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        assertTrue(photo(0).getDecoration() != null);
        // Waits for the reloads started by the filters and settings to end before the screens are
        // closed.
        settle();
    }

    @Test
    public void aTextureIsBlendedAtItsLevel() throws Exception {
        openFreestyle();
        tap(freestyle.findViewById(R.id.blend));
        // Texture position 1 is dots, and photo 1, checked here with no photo selected, gets it at
        // level 50.
        tap(item(freestyle.findViewById(R.id.texture_list), 1));
        assertEquals(R.drawable.texture_dots, photo(1).getTexture().getThumbRes());
        assertEquals(50, photo(1).getTexture().getIntensity());
        SeekBar level = (SeekBar) ((android.view.ViewGroup) freestyle.findViewById(R.id.texture_seek_layout)).getChildAt(0);
        assertTrue(level.isShown());
        shadowOf(level).getOnSeekBarChangeListener().onProgressChanged(level, 80, true);
        shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
        // Moving the bar to 80 sets the texture's intensity to 80, so the bar's progress and the
        // intensity share one scale.
        assertEquals(80, photo(1).getTexture().getIntensity());
        settle();
    }

    @Test
    public void theBackgroundIsAColourAPickedOneAGradientATextureAPhotoOrAGroupsPicture() throws Exception {
        openFreestyle();
        tap(freestyle.findViewById(R.id.cutout));
        // The list is the first child of the background pages and is reused as the tabs change, so
        // one reference serves every tab.
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) freestyle.findViewById(R.id.background_pages)).getChildAt(0);
        tap(item(list, 2));
        // Position 2 maps to colorValues[1], since position 0 is the eyedropper.
        assertEquals(freestyle.getResources().getIntArray(R.array.colorValues)[1], view.getBgObject());
        // The eyedropper's colour.
        tap(item(list, 0));
        assertTrue(shown(R.id.color_picker_view));
        // The colour handed to onColorChanged becomes the background, and isPickerColor records
        // where it came from.
        freestyle.onColorChanged(0xFF123456);
        assertEquals(0xFF123456, view.getBgObject());
        assertTrue(view.isPickerColor());

        TabLayout tabs = freestyle.findViewById(R.id.background_tabs);
        tabs.selectTab(tabs.getTabAt(1));
        tap(item(list, 0));
        // A gradient sets a Drawable background and records its resource id; a texture below sets
        // a BitmapShader and records its own id.
        assertEquals(R.drawable.bg_gradient_warm, view.getGradientDrawableId());
        assertTrue(view.getBgObject() instanceof Drawable);
        tabs.selectTab(tabs.getTabAt(2));
        tap(item(list, 1));
        assertEquals(R.drawable.texture_rings, view.getShaderDrawableId());
        assertTrue(view.getBgObject() instanceof BitmapShader);

        // A photo picked (request 51), after the add cell.
        tabs.selectTab(tabs.getTabAt(3));
        tap(item(list, 0));
        // Position 0 of the photo tab is the add cell, which starts a picker. The reply carries a
        // Photo whose data is IMG_2's path.
        Intent pick = shadowOf(freestyle).getNextStartedActivity();
        Photo photo = new Photo();
        photo.setData(pictures[1].getPath());
        shadowOf(freestyle).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("key_selected_photo", photo));
        // The chosen picture becomes a Bitmap only after a wait, so the test waits for it.
        await(() -> view.getBgObject() instanceof Bitmap);
        assertEquals(pictures[1].getPath(), view.getImagePath());

        // A group downloaded in the shop (request 34), its first picture.
        File group = new File(FrameConstants.DOWNLOAD_DIR, "background/Beige/1.jpg");
        // Puts one picture in the downloaded group's folder so the Beige group has a picture to
        // show.
        group.getParentFile().mkdirs();
        java.nio.file.Files.copy(pictures[0].toPath(), group.toPath());
        tap(freestyle.findViewById(R.id.background_shop));
        Intent shop = shadowOf(freestyle).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        shadowOf(freestyle).receiveResult(shop, Activity.RESULT_OK, new Intent().putExtra("key_use_group", "Beige"));
        // The shop's reply selects the tab named after the group.
        assertEquals("Beige", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        tap(item(list, 0));
        await(() -> group.getPath().equals(view.getImagePath()));
    }


    @Test
    public void aStickerAndATextAreAdded() throws Exception {
        openFreestyle();
        StickerView stickers = freestyle.findViewById(R.id.sticker_view);
        tap(freestyle.findViewById(R.id.brush));
        tap(item(freestyle.findViewById(R.id.sticker_list), 0));
        await(() -> stickers.getStickerCount() == 1);
        tap(freestyle.findViewById(R.id.add_text));
        EditText input = freestyle.findViewById(R.id.text_input);
        // The text box takes focus as soon as add_text is tapped.
        assertTrue(input.hasFocus());
        Screens.keyboard(freestyle, true);
        input.setText("Hello");
        // Typing while the keyboard shows, then hiding it, leaves the text on the current sticker,
        // a second one beside the first.
        Screens.keyboard(freestyle, false);
        TextSticker text = stickers.getCurrentSticker();
        assertEquals("Hello", text.getText());
        assertEquals(2, stickers.getStickerCount());
    }



    /** The doodle's strokes are drawn, so this test draws as the device does. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDoodleStrokeStaysOnOkAndGoesOnCancel() throws Exception {
        openFreestyle();
        View doodle = freestyle.findViewById(R.id.draw_blank_view);
        tap(freestyle.findViewById(R.id.doodle));
        // A stroke along y 50 from x 10 to 200, so x 100 lies on it.
        Screens.stroke(doodle, 10, 50, 200, 50);
        tap(freestyle.findViewById(R.id.iv_title_ok));
        assertTrue(Color.alpha(Screens.pixel(doodle, 100, 50)) > 200);

        tap(freestyle.findViewById(R.id.doodle));
        Screens.stroke(doodle, 10, 150, 200, 150);
        // The second stroke shows while the doodle panel is open, before the cancel.
        assertTrue(Color.alpha(Screens.pixel(doodle, 100, 150)) > 200);
        tap(freestyle.findViewById(R.id.iv_title_cancel));
        assertEquals(0, Color.alpha(Screens.pixel(doodle, 100, 150)));
        // Cancel clears only the strokes made since the panel opened; the stroke kept by OK stays.
        assertTrue(Color.alpha(Screens.pixel(doodle, 100, 50)) > 200);
    }

    @Test
    public void aFrameConfirmedStaysOneLeftUnconfirmedIsUndoneAndTheShopsIsUsed() throws Exception {
        openFreestyle();
        tap(freestyle.findViewById(R.id.frame));
        // The frame list shows up only after the panel opens, so the test waits for its view.
        await(() -> freestyle.findViewById(R.id.recycler_view) != null);
        RecyclerView frames = freestyle.findViewById(R.id.recycler_view);
        // A secondary panel keeps the top bar with back and save.
        assertTrue(shown(R.id.save));
        // Position 1 is the first frame, and position 0 below clears the frame.
        tap(item(frames, 1));
        assertEquals("frame/simple_1.png", view.getFrame().getFrame());
        tap(freestyle.findViewById(R.id.frame_confirm));
        idle();
        assertEquals("frame/simple_1.png", view.getFrame().getFrame());

        tap(freestyle.findViewById(R.id.frame));
        tap(item(frames, 0));
        assertEquals(null, view.getFrame());
        // Back without confirming undoes the panel's change and brings back the confirmed frame.
        freestyle.onBackPressed();
        idle();
        assertEquals("frame/simple_1.png", view.getFrame().getFrame());

        // The shop (request 36) hands back a frame to use.
        tap(freestyle.findViewById(R.id.frame));
        tap(freestyle.findViewById(R.id.activity_homepage_pro_view));
        Intent shop = shadowOf(freestyle).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        // A frame bean with a type and an asset path, as the shop's reply carries it.
        com.prisario.photoeditor.entity.FrameBean.Frame classic = new com.prisario.photoeditor.entity.FrameBean.Frame();
        classic.setType("Simple");
        classic.setFrame("frame/simple_1.png");
        shadowOf(freestyle).receiveResult(shop, Activity.RESULT_OK, new Intent().putExtra("key_use_frame", classic));
        assertEquals(classic, view.getFrame());
    }


    @Test
    public void theSavedPictureIsAsWideAsTheOutputAndAsTallAsTheCanvasSaysAndIsSharedWithFiftyMegabytesFree() throws Exception {
        // With 47 free the save is refused with a toast and nothing is started.
        TestDevice.freeStorage(47);
        openFreestyle();
        tap(freestyle.findViewById(R.id.save));
        assertEquals("Not enough free storage to save", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(freestyle).getNextStartedActivity());

        // With 100 free the save goes through.
        TestDevice.freeStorage(100);
        BitmapFactory.Options bounds = Screens.size(Screens.save(freestyle, freestyle.findViewById(R.id.save)));
        View canvas = freestyle.findViewById(R.id.canvas_layout);
        assertEquals(2048, bounds.outWidth);
        // The height follows the canvas's shape at 2048 wide. A 600 by 800 canvas gives 2048 * 800
        // / 600 = 2730 after integer division, within 1.
        assertEquals(2048 * canvas.getHeight() / canvas.getWidth(), bounds.outHeight, 1);
        // Today's date and the picture join the photos page.
        RecyclerView photos = main.findViewById(R.id.recycler_view);
        await(() -> photos.getAdapter().getItemCount() == 6);
    }

    @Test
    public void backAsksThenReturnsThePhotosToThePickersTray() throws Exception {
        openFreestyle();
        freestyle.onBackPressed();
        idle();
        // Back asks first, and the dialog's positive button confirms leaving.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(freestyle.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(freestyle).getResultCode());
        // freestyle.getIntent() is the intent the picker started, so receiveResult can match it to
        // the picker's request and pass the result back.
        shadowOf(picker).receiveResult(freestyle.getIntent(), Activity.RESULT_OK, shadowOf(freestyle).getResultIntent());
        List<String> tray = new ArrayList<>();
        for (Photo photo : shadowOf(freestyle).getResultIntent().<Photo>getParcelableArrayListExtra("key_selected_photo")) {
            tray.add(photo.getData());
        }
        // The returned photos follow the canvas's current order, with the top photo last.
        assertEquals(paths(), tray);
        // The picker's count text starts with the digit 3, read as a number by subtracting '0'.
        assertEquals(3, ((TextView) picker.findViewById(R.id.collage_count)).getText().toString().charAt(0) - '0');
    }
}
