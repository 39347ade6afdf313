/*
 * Drives the stitch editor under Robolectric. Each test puts three 40 x 30 pictures on the
 * simulated device, picks them on the photos page for Stitch, and waits in openStitch until the
 * StitchView holds three decoded, laid-out photos. The tests then tap tools, drag seek bars by
 * calling their listeners, and hand back screen results through result(). They check each photo's
 * filter, transformation and path, the strip's measured length, and the saved file. openStitch
 * sets the fields the helpers read, so every test calls it first, and closeTheScreens ends the
 * screens after each test.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Screens.await;
import static com.prisario.gallery.Screens.item;
import static com.prisario.gallery.Screens.longPress;
import static com.prisario.gallery.Screens.next;
import static com.prisario.gallery.Screens.tap;
import static com.prisario.gallery.Screens.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.view.stitch.StitchView;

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

import glitch.GlitchFilterItem;
import u7.ImageTransformation;

/** The stitch editor, from the photos page's selection through the picker's Next. */
@RunWith(RobolectricTestRunner.class)
public class StitchTest {

    /**
     * Filled in put order: index 0 is IMG_1, 1 is IMG_2, 2 is IMG_3. The stitch view holds them in
     * the reverse order, so its photo 0 is pictures[2].
     */
    private File[] pictures;
    private MainActivity main;
    private CollageSelectActivity picker;
    private StitchActivity stitch;
    private StitchView view;

    @Before
    public void putThePictures() throws Exception {
        // Must run before the pictures are put, since put inserts each file through the media
        // store provider that install registers.
        TestDevice.install();
        pictures = TestDevice.putCameraAndTrip();
    }

    @After
    public void closeTheScreens() {
        // Closes every screen a test opened, so none of them lingers into the next test.
        Screens.closeAll();
    }

    /** Photos page: select IMG_3, IMG_2 and IMG_1, stitch, Next; until the three are read. */
    private void openStitch() throws Exception {
        main = Screens.open(MainActivity.class, null);
        // The photos page shows four items for three pictures, and positions 1 to 3 are the
        // pictures, newest first, giving IMG_3, IMG_2 and IMG_1.
        picker = Screens.pickFor(main, "Stitch", 1, 2, 3);
        tap(picker.findViewById(R.id.collage_next));
        stitch = next(picker, StitchActivity.class);
        view = stitch.findViewById(R.id.stitch_view);
        // Checking the count alone is not enough: the three photos can be in the list before their
        // bitmaps decode or their rects are laid out.
        await(() -> view.getPhotos().size() == 3 && loaded());
        // Lets posted layout and animation work finish before the test starts reading positions.
        idle();
    }

    /**
     * False while any photo still lacks a bitmap or a laid-out rect; on an empty list it returns
     * true, which is why openStitch also checks the count.
     */
    private boolean loaded() {
        for (StitchPhoto photo : view.getPhotos()) {
            if (photo.getBitmap() == null || photo.getShowRect().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static void idle() {
        // idleFor moves the main looper's clock on one second and runs every task that falls due
        // in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void thePhotosStandEndToEndDownTheViewThenAcross() throws Exception {
        // Each 40 x 30 picture scaled to the view's width is 0.75 of that width tall. At width 400
        // the three stack to 900; the tolerance of 3 absorbs per-photo rounding. After the
        // orientation tap, each photo is the view's height times 40/30 wide.
        openStitch();
        // 40 x 30 pictures: each three quarters of the width tall.
        assertEquals(3 * view.getWidth() * 30 / 40f, view.getAllPhotoHeight(), 3);
        tap(stitch.findViewById(R.id.orientation));
        await(this::loaded);
        assertEquals(3 * view.getHeight() * 40 / 30f, view.getAllPhotoWidth(), 3);
    }

    /** A tap on the middle of the photo at index. */
    private void tapPhoto(int index) {
        // The show rect is in scrolled content coordinates, so the scroll is subtracted to reach
        // view coordinates; a stroke that starts and ends at the same point acts as a tap.
        android.graphics.Rect rect = photo(index).getShowRect();
        Screens.stroke(view, rect.centerX() - view.getScrollX(), rect.centerY() - view.getScrollY(),
                rect.centerX() - view.getScrollX(), rect.centerY() - view.getScrollY());
        idle();
    }

    private StitchPhoto photo(int index) {
        return view.getPhotos().get(index);
    }

    /** The list of the tool shown. */
    private <T extends View> T tool(int id) {
        // The search is limited to the tool container, so the view found is the one in the panel
        // now shown.
        return ((ViewGroup) stitch.findViewById(R.id.tool_container)).findViewById(id);
    }

    /** The seek bar of the row under the tools, told of a drag to progress. */
    private void drag(int row, int progress) {
        // Child 0 of the row is the bar. Calling its listener with fromUser true and then
        // onStopTrackingTouch imitates a user drag and release; the adjust case shows that the
        // value is applied at the release.
        SeekBar bar = (SeekBar) ((ViewGroup) stitch.findViewById(row)).getChildAt(0);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** Gives the screen the result of the screen it started last, as the system would. */
    private void result(Intent data) {
        // getNextStartedActivity removes the last started intent from the queue, and receiveResult
        // delivers the result to the stitch screen with the request code that intent was started
        // with.
        shadowOf(stitch).receiveResult(shadowOf(stitch).getNextStartedActivity(), Activity.RESULT_OK, data);
    }

    private static Intent picked(File picture) {
        Photo photo = new Photo();
        photo.setData(picture.getPath());
        return new Intent().putExtra("key_selected_photo", photo);
    }

    @Test
    public void aFilterOrItsAdjustReachesEveryPhotoWithNoneSelectedAndOnlyTheSelectedOneOtherwise() throws Exception {
        openStitch();
        tap(stitch.findViewById(R.id.filter));
        tap(item(tool(R.id.filter_group_list), 1));
        tap(item(tool(R.id.filter_list), 0));
        for (StitchPhoto photo : view.getPhotos()) {
            assertEquals(R.drawable.filter_sunny, photo.getFilter().getThumbRes());
        }
        assertEquals(1, view.getFilterSetPosition());

        // The second photo tapped: the panel stays, on that photo alone.
        tapPhoto(1);
        assertSame(photo(1), view.getCurrentPhoto());
        tap(item(tool(R.id.filter_list), 1));
        assertEquals(R.drawable.filter_amber, photo(1).getFilter().getThumbRes());
        assertEquals(R.drawable.filter_sunny, photo(0).getFilter().getThumbRes());
        assertEquals(R.drawable.filter_sunny, photo(2).getFilter().getThumbRes());
        // Its intensity dragged to 40; the first photo's filter, tapped again, shows its own 100.
        drag(R.id.filter_seek_layout, 40);
        // Photo 1's intensity was dragged to 40, yet photo 0's filter shows 100: intensity is kept
        // per photo, not shared.
        tapPhoto(0);
        tap(item(tool(R.id.filter_list), 0));
        assertEquals("100", ((TextView) ((ViewGroup) stitch.findViewById(R.id.filter_seek_layout)).getChildAt(1)).getText().toString());
        tapPhoto(1);

        // The adjust tab: its bar shows and a drag's end sets the selected photo's settings.
        TabLayout tabs = tool(R.id.tab_layout);
        // Tab 1 is the adjust tab.
        tabs.selectTab(tabs.getTabAt(1));
        idle();
        assertEquals(View.VISIBLE, stitch.findViewById(R.id.adjust_seek_layout).getVisibility());
        drag(R.id.adjust_seek_layout, 40);
        assertNotNull(photo(1).getAdjustFilter());
        assertNull(photo(0).getAdjustFilter());
        // With a photo selected, the view-wide adjust stays null and only the selected photo
        // receives it.
        assertNull(view.getAdjustFilter());
    }

    @Test
    public void aGlitchReachesEveryPhotoWithNoneSelectedAndOnlyTheSelectedOneOtherwise() throws Exception {
        openStitch();
        tap(stitch.findViewById(R.id.adjust));
        // Glitch item 1 with intensity 80 goes to every photo and to the view, because nothing is
        // selected. Glitch item 0 later clears the glitch from the selected photo only.
        tap(item(tool(R.id.glitch_list), 1));
        drag(R.id.glitch_seek_layout, 80);
        for (StitchPhoto photo : view.getPhotos()) {
            assertEquals(80, photo.getGlitchFilter().getIntensity());
        }
        assertTrue(view.getGlitchFilter() instanceof GlitchFilterItem);

        // The third photo selected, then none for it alone.
        tapPhoto(2);
        tap(stitch.findViewById(R.id.adjust));
        tap(item(tool(R.id.glitch_list), 0));
        assertTrue(!(photo(2).getGlitchFilter() instanceof GlitchFilterItem));
        assertTrue(photo(0).getGlitchFilter() instanceof GlitchFilterItem);
        assertTrue(photo(1).getGlitchFilter() instanceof GlitchFilterItem);
    }

    @Test
    public void theSelectedPhotoAloneTurnsFlipsIsReplacedCroppedAndEdited() throws Exception {
        // Each photo's transformation is recorded, so the test can show later that only the
        // selected photo's changes.
        openStitch();
        List<ImageTransformation> before = new ArrayList<>();
        for (StitchPhoto photo : view.getPhotos()) {
            before.add(photo.getTransformation());
        }
        tapPhoto(0);
        // Every tool must change the transformation from its value just before that tool, so no
        // rotate or flip can be a no-op.
        for (int id : new int[]{R.id.stitch_rotate, R.id.stitch_flip_h, R.id.stitch_flip_v}) {
            ImageTransformation last = photo(0).getTransformation();
            tap(tool(id));
            assertNotEquals(last, photo(0).getTransformation());
        }
        assertEquals(before.subList(1, 3), List.of(photo(1).getTransformation(), photo(2).getTransformation()));
        // Turned a quarter: 30 x 40, as tall again as the others and a third.
        await(() -> Math.abs(view.getAllPhotoHeight() - view.getWidth() * (40 / 30f + 2 * 30 / 40f)) < 3);

        // Replaced by the picker's photo (50): still three.
        tap(tool(R.id.stitch_replace));
        // The picker's answer is delivered to the replace request; the list still holds three
        // photos and the first now points at the picked file.
        result(picked(pictures[2]));
        assertEquals(3, view.getPhotos().size());
        assertEquals(pictures[2].getPath(), photo(0).getRealPath());

        // Cropped (65) and edited (66): the photo is the file the editor gives.
        tap(tool(R.id.stitch_crop));
        result(new Intent().putExtra("CROP_PATH", pictures[1].getPath()));
        // The crop and edit results change only the real path, the file shown. The Photo's data
        // still holds the picked picture, as the last assertion checks.
        assertEquals(pictures[1].getPath(), photo(0).getRealPath());
        tap(tool(R.id.stitch_edit));
        result(new Intent().putExtra("MOSAIC_PATH", pictures[0].getPath()));
        assertEquals(pictures[0].getPath(), photo(0).getRealPath());
        assertEquals(pictures[2].getPath(), photo(0).getPhoto().getData());
    }

    @Test
    public void thePhotosToolListsThePhotosAndAddsOnePicked() throws Exception {
        openStitch();
        tap(stitch.findViewById(R.id.frame));
        ViewGroup list = tool(R.id.stitch_photo_list);
        // The list has one more child than there are photos, so it holds 4 children for three
        // photos and 5 after one is added.
        assertEquals(4, list.getChildCount());
        tap(tool(R.id.stitch_add));
        result(picked(pictures[1]));
        assertEquals(4, view.getPhotos().size());
        assertEquals(pictures[1].getPath(), photo(3).getRealPath());
        assertEquals(5, list.getChildCount());
        await(this::loaded);
        // Four photos at 0.75 of the width each; the tolerance grows to 4 for the extra rounded
        // photo.
        assertEquals(4 * view.getWidth() * 30 / 40f, view.getAllPhotoHeight(), 4);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBorderHasAWidthAroundEachPhotoAndAColour() throws Exception {
        openStitch();
        tap(stitch.findViewById(R.id.border_type_0));
        SeekBar width = tool(R.id.border_width_bar);
        // Border type 0 shows the width bar and hides the colour list.
        assertEquals(View.GONE, tool(R.id.border_color_list).getVisibility());
        shadowOf(width).getOnSeekBarChangeListener().onProgressChanged(width, 50, true);
        int border = view.getBorderWidth();
        assertTrue(border > 0);
        // Each photo is scaled to the width inside the side borders, w - 2b, and four bands of b
        // frame three photos. At w = 400 and b = 10 that is 3 * 380 * 0.75 + 40 = 895.
        assertEquals(3 * (view.getWidth() - 2 * border) * 30 / 40f + 4 * border, view.getAllPhotoHeight(), 3);

        // Border type 1 hides the width bar. Colour item 3 is not white, and the pixel at (1, 1)
        // lies in the border, so it carries that colour.
        tap(stitch.findViewById(R.id.border_type_1));
        assertEquals(View.GONE, width.getVisibility());
        tap(item(tool(R.id.border_color_list), 3));
        assertNotEquals(0xFFFFFFFF, view.getBorderColor());
        assertEquals(view.getBorderColor(), Screens.pixel(view, 1, 1));
    }

    @Test
    public void theSavedStripIsAsWideAsTheSaveWidthAndAsLongAsItScalesAndIsSharedWithFiftyMegabytesFree() throws Exception {
        // With 47 MB free the save is refused with a toast and no screen is started; at 100 MB it
        // goes through.
        TestDevice.freeStorage(47);
        openStitch();
        tap(stitch.findViewById(R.id.save));
        assertEquals("Not enough free storage to save", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(stitch).getNextStartedActivity());

        TestDevice.freeStorage(100);
        BitmapFactory.Options bounds = Screens.size(Screens.save(stitch, stitch.findViewById(R.id.save)));
        assertEquals(2048, bounds.outWidth);
        // The saved strip is scaled to 2048 wide, and its height is scaled by the same factor,
        // 2048 / view width.
        assertEquals(2048 * view.getAllPhotoHeight() / view.getWidth(), bounds.outHeight, 1);
        RecyclerView photos = main.findViewById(R.id.recycler_view);
        // The photos page grows from 4 items to 6 once the new picture is indexed.
        await(() -> photos.getAdapter().getItemCount() == 6);
    }

    @Test
    public void backClosesAnOpenToolThenAsksAndReturnsThePhotos() throws Exception {
        openStitch();
        // Tapping a photo opens the tool panel. The first back closes that panel and leaves the
        // screen running; the second back asks for confirmation.
        tapPhoto(1);
        assertEquals(View.VISIBLE, stitch.findViewById(R.id.tool_container).getVisibility());
        stitch.onBackPressed();
        assertEquals(View.GONE, stitch.findViewById(R.id.tool_container).getVisibility());
        assertTrue(!stitch.isFinishing());

        stitch.onBackPressed();
        idle();
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(stitch.isFinishing());
        // After the positive button the screen finishes with RESULT_OK and returns its photos in
        // view order: IMG_3, IMG_2, IMG_1.
        assertEquals(Activity.RESULT_OK, shadowOf(stitch).getResultCode());
        List<String> returned = new ArrayList<>();
        for (Photo photo : shadowOf(stitch).getResultIntent().<Photo>getParcelableArrayListExtra("key_selected_photo")) {
            returned.add(photo.getData());
        }
        assertEquals(List.of(pictures[2].getPath(), pictures[1].getPath(), pictures[0].getPath()), returned);
    }
}
