/*
 * Robolectric tests of AlbumImageActivity, opened either from a tile of the albums page or from a
 * pinned shortcut. Setup puts two Camera pictures and one Trip picture on the device with rising
 * modification times, opens MainActivity and waits until Trip's tile is drawn. The helpers open
 * Camera, then reach its list, its more menu, its title and the adapter's pictures. Each test
 * drives menus and dialogs through Screens, then checks the files, AppConfig and DataManager. The
 * shortcut test builds its own ActivityController, which teardown pauses, stops and destroys
 * before the other screens close.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Screens.await;
import static com.prisario.gallery.Screens.find;
import static com.prisario.gallery.Screens.item;
import static com.prisario.gallery.Screens.longPress;
import static com.prisario.gallery.Screens.next;
import static com.prisario.gallery.Screens.row;
import static com.prisario.gallery.Screens.tap;
import static com.prisario.gallery.Screens.tapDialog;
import static com.prisario.gallery.Screens.tapMenu;
import static com.prisario.gallery.Screens.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ShortcutManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import adapter.AlbumAdapter2;
import adapter.AlbumSelectAdapter;
import adapter.ImageAdapter;
import adapter.ImageGroupAdapter;
import common.ImageTypeUtils;
import data.DataManager;
import helper.AppConfig;

/** The album screen a tile of the albums page opens, and adding pictures to its album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumScreenTest {

    private File camera1;
    private File trip;
    private MainActivity main;
    private ActivityController<AlbumImageActivity> shortcutScreen;

    @Before
    public void putPicturesOnTheDevice() throws Exception {
        TestDevice.install();
        // camera1 is the oldest picture; the sort, copy and shortcut tests refer to it.
        camera1 = TestDevice.putPicture("DCIM/Camera/IMG_1.jpg", 0xFF0000);
        camera1.setLastModified(1_000_000_000_000L);
        TestDevice.putPicture("DCIM/Camera/IMG_2.jpg", 0x00FF00).setLastModified(1_000_000_100_000L);
        // trip is the newest picture and is kept so the shortcut test can delete it.
        trip = TestDevice.putPicture("Pictures/Trip/IMG_3.jpg", 0x0000FF);
        trip.setLastModified(1_000_000_200_000L);
        TestDevice.rescan();
        AppConfig.getInstance().setAlbumView(false);
        main = Screens.open(MainActivity.class, null);
        RecyclerView tiles = main.findViewById(R.id.recycler_view);
        // Looks for Trip's text anywhere in the page's root view, so the wait ends only once the
        // tiles are drawn.
        await(() -> tiles.getAdapter() instanceof AlbumAdapter2 && tiles.getAdapter().getItemCount() > 0 && find(item(tiles, 0).getRootView(), "Trip") != null);
    }

    @After
    public void closeTheScreens() {
        // Only the shortcut test sets shortcutScreen.
        if (shortcutScreen != null) {
            shortcutScreen.pause().stop().destroy();
        }
        Screens.closeAll();
    }

    /** Opens the Camera album, as a tap on its tile of the albums page does. */
    private AlbumImageActivity openCamera() throws Exception {
        tapText(main.findViewById(R.id.recycler_view), "Camera");
        AlbumImageActivity album = next(main, AlbumImageActivity.class);
        // Its two pictures under one date header.
        await(() -> list(album).getAdapter().getItemCount() == 3);
        return album;
    }

    /**
     * The album's list, grid or rows, whose adapter is swapped when the view mode changes.
     */
    private static RecyclerView list(AlbumImageActivity album) {
        return album.findViewById(R.id.album_image_list);
    }

    /**
     * Opens the toolbar's more menu, then taps the entry whose text matches.
     */
    private static void more(AlbumImageActivity album, String entry) {
        shadowOf(album).clickMenuItem(R.id.menuMore);
        tapMenu(entry);
    }

    private static String title(AlbumImageActivity album) {
        return album.getSupportActionBar().getTitle().toString();
    }

    /**
     * The adapter's pictures alone; getItemCount also counts the date header, so Camera gives 2
     * here and 3 there.
     */
    private static List<ImageEntity> shown(AlbumImageActivity album) {
        return ((ImageAdapter) list(album).getAdapter()).getAllItems();
    }

    @Test
    public void aTileOpensItsAlbumWhoseSelectModeBackLeavesFirst() throws Exception {
        AlbumImageActivity album = openCamera();
        assertEquals("Camera", title(album));
        // Position 1 is the first picture below the date header.
        longPress(item(list(album), 1));
        assertEquals("1 selected", ((TextView) album.findViewById(R.id.select_count)).getText().toString());
        assertEquals(View.VISIBLE, album.findViewById(R.id.bottomBarHolder).getVisibility());
        album.onBackPressed();
        assertFalse(album.isFinishing());
        // Child 0 of toolbarFlipper is the normal toolbar, so the first back only left select
        // mode.
        assertEquals(0, ((ViewFlipper) album.findViewById(R.id.toolbarFlipper)).getDisplayedChild());
        album.onBackPressed();
        assertTrue(album.isFinishing());
    }

    @Test
    public void theGridTakesColumnsAndTheListADateView() throws Exception {
        AlbumImageActivity album = openCamera();
        more(album, "Columns");
        tapDialog("3");
        tapDialog("OK");
        // The grid's span count follows the column count just picked.
        assertEquals(3, ((GridLayoutManager) list(album).getLayoutManager()).getSpanCount());

        more(album, "View as");
        tapDialog("List");
        tapDialog("OK");
        assertTrue(AppConfig.getInstance().isListMode());
        RecyclerView rows = list(album);
        await(() -> rows.getAdapter().getItemCount() == 3);
        // Row 0 is the date header and row 1 the newest picture, IMG_2.
        assertEquals("IMG_2.jpg", ((TextView) item(rows, 1).findViewById(R.id.album_list_name)).getText().toString());
        // The list sorts nothing itself: its menu offers the date view in place of the sort.
        shadowOf(album).clickMenuItem(R.id.menuMore);
        // The latest popup is the more menu just opened, and it has no Sort by entry.
        assertNull(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Sort by"));
        tapMenu("Date view");
        tapDialog("Year");
        tapDialog("OK");
        // With the year view chosen, the first row becomes a year header.
        await(() -> "2001".equals(((TextView) item(rows, 0)).getText().toString()));
    }

    @Test
    public void sortOnlyForThisAlbumLeavesTheGlobalOrderAlone() throws Exception {
        AlbumImageActivity album = openCamera();
        // The default order is newest first, so IMG_2 leads.
        assertTrue(shown(album).get(0).getPath().endsWith("IMG_2.jpg"));
        more(album, "Sort by");
        tapDialog("File name");
        tapDialog("Ascending");
        tapDialog("Only for this album");
        tapDialog("OK");
        // File name ascending puts IMG_1 first, but only in this album.
        await(() -> shown(album).get(0).getPath().equals(camera1.getAbsolutePath()));
        // The global sort type stays 0, and the list of all images still starts with IMG_3, the
        // newest.
        assertEquals(0, AppConfig.getInstance().getImageSortType());
        assertTrue(DataManager.getInstance().getAllImages(0).get(0).getPath().endsWith("IMG_3.jpg"));

        // Without the toggle the order is the global one, and the album's own is dropped.
        more(album, "Sort by");
        // This tap turns the toggle off again.
        tapDialog("Only for this album");
        tapDialog("Size");
        tapDialog("OK");
        // Size is now the global order, stored as type 3, and Camera's own type is back to 0.
        assertEquals(3, AppConfig.getInstance().getImageSortType());
        assertEquals(0, groupSortType("Camera"));
    }

    @Test
    public void renameRenamesTheFolderAndTheTitle() throws Exception {
        AlbumImageActivity album = openCamera();
        more(album, "Rename album");
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.rename_input);
        assertEquals("Camera", input.getText().toString());
        input.setText("Holiday");
        tapDialog("OK");
        // The action bar title follows the rename at once.
        assertEquals("Holiday", title(album));
        assertTrue(new File(camera1.getParentFile().getParentFile(), "Holiday/IMG_1.jpg").exists());
    }

    @Test
    public void copyToNewAlbumAndMoveToAlbumLeaveSelectMode() throws Exception {
        AlbumImageActivity album = openCamera();
        more(album, "Copy to new album");
        // Outside select mode nothing is picked.
        assertEquals("Select some photos first", ShadowToast.getTextOfLatestToast());
        // Position 2 is IMG_1, the older picture.
        longPress(item(list(album), 2));
        tap(album.findViewById(R.id.album_image_more));
        tapMenu("Copy to new album");
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.folderNameInput);
        assertEquals("Camera", input.getText().toString());
        input.setText("Best");
        tapDialog("Create");
        // The copy goes to ImageTypeUtils' default folder for the new album's name.
        File copy = new File(ImageTypeUtils.getDefaultFolder("Best"), "IMG_1.jpg");
        // The album still shows two pictures, because the copy did not move anything out of it.
        await(() -> copy.exists() && shown(album).size() == 2);
        assertTrue(camera1.exists());
        assertEquals(0, ((ViewFlipper) album.findViewById(R.id.toolbarFlipper)).getDisplayedChild());

        longPress(item(list(album), 2));
        tap(album.findViewById(R.id.album_image_more));
        tapMenu("Move to album");
        MoveToAlbumActivity move = next(album, MoveToAlbumActivity.class);
        await(() -> find(move.getWindow().getDecorView(), "Best") != null);
        tapText(move.getWindow().getDecorView(), "Best");
        await(move::isFinishing);
        // The test hands move's result code back to the album as an activity result, since it is
        // not delivered by itself here.
        shadowOf(album).receiveResult(move.getIntent(), shadowOf(move).getResultCode(), null);
        assertEquals(0, ((ViewFlipper) album.findViewById(R.id.toolbarFlipper)).getDisplayedChild());
    }

    @Test
    public void createShareAndSettingsOpenTheirScreens() throws Exception {
        AlbumImageActivity album = openCamera();
        more(album, "Create album");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.folderNameInput)).setText("New");
        tapDialog("Create");
        AddSelectPictureActivity add = next(album, AddSelectPictureActivity.class);
        assertNotNull(find(add.getWindow().getDecorView(), "Add to New"));
        // The folder exists before any picture is added to it.
        assertTrue(ImageTypeUtils.getDefaultFolder("New").isDirectory());

        more(album, "Share album");
        ShareActivity share = next(album, ShareActivity.class);
        // Sharing an album starts with each of its two pictures selected.
        assertEquals("2 selected", share.getSupportActionBar().getTitle().toString());

        more(album, "Settings");
        next(album, SettingActivity.class);
    }

    @Test
    public void aHomeScreenShortcutOpensItsAlbumOrClosesOnceItIsGone() throws Exception {
        longPress(row(main.findViewById(R.id.recycler_view), "Trip"));
        tap(main.findViewById(R.id.album_more));
        tapMenu("Add to home screen");
        // The pinned shortcut's intent is reused to launch the album screen.
        Intent tripShortcut = main.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
        // Everything is closed, so the shortcut opens the album while the app is not open.
        Screens.closeAll();

        shortcutScreen = Robolectric.buildActivity(AlbumImageActivity.class, tripShortcut).setup();
        AlbumImageActivity album = shortcutScreen.get();
        await(() -> shown(album).size() == 1);
        assertEquals("Trip", title(album));
        // A second tap reaches the open screen, the top of its task, which shows that tap's album.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, album.getPackageManager().getActivityInfo(tripShortcut.getComponent(), 0).launchMode);
        // The new extra holds "0", a newline and Camera's folder, so the same screen switches to
        // Camera.
        shortcutScreen.newIntent(new Intent(tripShortcut).putExtra("extra_data", "0\n" + camera1.getParent()));
        await(() -> shown(album).size() == 2);
        assertEquals("Camera", title(album));
        // Back on an album the app was not open for opens the app.
        album.onBackPressed();
        assertTrue(album.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());

        // The file and its media-store row are both removed, so Trip no longer exists; opening the
        // shortcut then finishes at once with a toast.
        trip.delete();
        album.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + " = ?", new String[]{trip.getAbsolutePath()});
        assertTrue(Screens.open(AlbumImageActivity.class, tripShortcut).isFinishing());
        assertEquals("This album is no longer on the device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addCopiesThePicksInAndTheSourceKeepsThem() throws Exception {
        AlbumImageActivity album = openCamera();
        more(album, "Add pictures");
        AddSelectPictureActivity add = next(album, AddSelectPictureActivity.class);
        ViewPager pager = add.findViewById(R.id.view_pager);
        // The pager's first child is the Images tab and its second the Albums tab.
        RecyclerView images = (RecyclerView) pager.getChildAt(0);
        RecyclerView albums = (RecyclerView) pager.getChildAt(1);
        // The Images tab: the pictures of the other albums, by date.
        await(() -> images.getAdapter().getItemCount() == 2);
        // Trip's IMG_3 is the only other picture, below its date header at position 0.
        tap(item(images, 1).findViewById(R.id.imageCheckArea));
        assertNotNull(find(add.getWindow().getDecorView(), "1 selected"));

        tapText(add.findViewById(R.id.indicator_view), "Albums");
        assertTrue(albums.getAdapter() instanceof AlbumSelectAdapter);
        tapText(albums, "Trip");
        // Tapping Trip swaps in its pictures: one header and one picture.
        await(() -> albums.getAdapter() instanceof ImageGroupAdapter && albums.getAdapter().getItemCount() == 2);
        // Back returns from an album's pictures to the album list instead of finishing.
        add.onBackPressed();
        assertFalse(add.isFinishing());
        assertTrue(albums.getAdapter() instanceof AlbumSelectAdapter);

        tap(add.findViewById(R.id.title_image_confirm));
        // Confirming copies the pick into Camera, which grows to three pictures.
        await(() -> add.isFinishing() && shown(album).size() == 3);
        assertTrue(new File(camera1.getParentFile(), "IMG_3.jpg").exists());
        assertTrue(trip.exists());
    }

    /**
     * The sort type stored on the named bucket, or -1 when no bucket has that name.
     */
    private static int groupSortType(String name) {
        for (GroupEntity group : DataManager.getInstance().getBuckets(0)) {
            if (group.getBucketName().equals(name)) {
                return group.getImageSortType();
            }
        }
        return -1;
    }
}
