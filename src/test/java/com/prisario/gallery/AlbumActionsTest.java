/*
 * Robolectric tests of the albums page's select mode. Setup puts four pictures into three folders
 * with modification times 100 seconds apart, opens MainActivity and waits for AlbumAdapter2 to
 * show six tiles. Each test long-presses a tile by its position, taps a select-mode button or menu
 * entry through the Screens helpers, then awaits the change in the list, the files or DataManager.
 * names() reads what the adapter shows, while group() reloads albums through EntityCheckUtils, so
 * it still sees albums the list leaves out.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Screens.await;
import static com.prisario.gallery.Screens.find;
import static com.prisario.gallery.Screens.item;
import static com.prisario.gallery.Screens.longPress;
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

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SetCoverActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import adapter.AlbumAdapter2;
import data.DataManager;
import helper.AppConfig;
import helper.EntityCheckUtils;

/** The albums page's select mode and what it does to the picked albums. */
@RunWith(RobolectricTestRunner.class)
public class AlbumActionsTest {

    private File cameraPicture;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void openTheAlbumsPage() throws Exception {
        TestDevice.install();
        // cameraPicture is the oldest picture; tests later check its file, its folder and its use
        // as a cover.
        cameraPicture = TestDevice.putPicture("DCIM/Camera/IMG_1.jpg", 0xFF0000);
        cameraPicture.setLastModified(1_000_000_000_000L);
        // Each picture is 100,000 ms newer than the one before, so Zoo's picture is the newest and
        // Camera's the oldest, which gives the tile order the wait below expects.
        TestDevice.putPicture("DCIM/Camera/IMG_2.jpg", 0x00FF00).setLastModified(1_000_000_100_000L);
        TestDevice.putPicture("Pictures/Trip/IMG_3.jpg", 0x0000FF).setLastModified(1_000_000_200_000L);
        TestDevice.putPicture("Pictures/Zoo/IMG_4.jpg", 0xFFFF00).setLastModified(1_000_000_300_000L);
        TestDevice.rescan();
        AppConfig.getInstance().setAlbumView(false);
        activity = Screens.open(MainActivity.class, null);
        list = activity.findViewById(R.id.recycler_view);
        // All photos, Recent, Zoo, Trip, Camera (the newest first), and the recycle bin.
        await(() -> list.getAdapter() instanceof AlbumAdapter2 && list.getAdapter().getItemCount() == 6);
    }

    @After
    public void closeTheScreens() {
        Screens.closeAll();
    }

    /**
     * Bucket names in the adapter's current order, built-in tiles included, so indexes match tile
     * positions.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Object group : ((AlbumAdapter2) list.getAdapter()).getItems()) {
            names.add(((GroupEntity) group).getBucketName());
        }
        return names;
    }

    /**
     * Reads the albums afresh instead of from the adapter, so a hidden album is still found; gives
     * null when no bucket has that name.
     */
    private GroupEntity group(String name) {
        for (GroupEntity group : EntityCheckUtils.loadAllGroups(activity, 0)) {
            if (group.getBucketName().equals(name)) {
                return group;
            }
        }
        return null;
    }

    @Test
    public void renameRenamesTheAlbumsFolder() throws Exception {
        // Position 4 is Camera in the setup's order: All photos, Recent, Zoo, Trip, Camera, bin.
        longPress(item(list, 4));
        tap(activity.findViewById(R.id.album_rename));
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.rename_input);
        assertEquals("Camera", input.getText().toString());
        input.setText("Holiday");
        tapDialog("OK");
        await(() -> names().contains("Holiday"));
        // The renamed folder sits beside the old one, under the same parent.
        File holiday = new File(cameraPicture.getParentFile().getParentFile(), "Holiday");
        assertTrue(new File(holiday, "IMG_1.jpg").exists());
        assertFalse(cameraPicture.getParentFile().exists());
        // No loaded image keeps the old folder in its path, so the rename reached DataManager too.
        for (ImageEntity image : DataManager.getInstance().getAllImages()) {
            assertFalse(image.getPath().contains("/Camera/"));
        }
    }

    @Test
    public void deletingAnAlbumMovesItsPicturesToTheRecycleBin() throws Exception {
        longPress(item(list, 4));
        tap(activity.findViewById(R.id.album_delete));
        tapDialog("Delete");
        await(() -> !names().contains("Camera"));
        assertFalse(cameraPicture.exists());
        // Camera held IMG_1 and IMG_2, so both went to the bin.
        assertEquals(2, DataManager.getInstance().getTrashCount());
        // The recycle bin's tile, last, counts them.
        assertEquals("2", ((TextView) item(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.albumCount)).getText().toString());
    }

    @Test
    public void hideTakesTheAlbumOffTheList() throws Exception {
        // Position 3 is Trip.
        longPress(item(list, 3));
        tap(activity.findViewById(R.id.album_more));
        tapMenu("Hide");
        await(() -> !names().contains("Trip"));
        // The list dropped Trip, but group() still finds it and reports it hidden.
        assertTrue(group("Trip").isHide());
    }

    @Test
    public void aCoverIsSetThenCleared() throws Exception {
        longPress(item(list, 4));
        tap(activity.findViewById(R.id.album_more));
        tapMenu("Album cover");
        tapMenu("Set cover");
        SetCoverActivity cover = next(activity, SetCoverActivity.class);
        RecyclerView pictures = cover.findViewById(R.id.recyclerView);
        // Camera's two pictures, newest first.
        await(() -> pictures.getAdapter().getItemCount() == 2);
        // The older picture: the album's cover was its newest.
        tap(item(pictures, 1));
        assertTrue(cover.isFinishing());
        // The cover is now IMG_1's path.
        assertEquals(cameraPicture.getAbsolutePath(), group("Camera").getCoverPath());

        longPress(item(list, 4));
        tap(activity.findViewById(R.id.album_more));
        tapMenu("Album cover");
        tapMenu("Clear cover");
        // Clearing leaves the album with no cover path at all.
        assertNull(group("Camera").getCoverPath());
    }

    @Test
    public void theDetailsButtonShowsTheAlbumsDetails() {
        longPress(item(list, 4));
        tap(activity.findViewById(R.id.album_edit));
        DetailAlbumActivity details = next(activity, DetailAlbumActivity.class);
        // The details screen shows Camera's folder path somewhere in its views.
        assertNotNull(find(details.getWindow().getDecorView(), cameraPicture.getParent()));
    }

    @Test
    public void sortByNameOrdersTheAlbumsAndKeepsTheBuiltInOnesFirst() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menu_more);
        tapMenu("Sort by");
        tapDialog("Name");
        tapDialog("Descending");
        tapDialog("OK");
        // Name descending orders the user albums Zoo, Trip, Camera at positions 2 to 4, while All
        // photos and Recent stay at 0 and 1.
        await(() -> names().get(2).equals("Zoo") && names().get(4).equals("Camera"));
        assertEquals("All photos", names().get(0));
        assertEquals("Trip", names().get(3));

        shadowOf(activity).clickMenuItem(R.id.menu_more);
        tapMenu("Sort by");
        tapDialog("Ascending");
        tapDialog("OK");
        // Ascending reverses only the user albums: Camera, Trip, Zoo.
        await(() -> names().get(2).equals("Camera") && names().get(4).equals("Zoo"));
    }

    @Test
    public void aDraggedAlbumKeepsItsNewPlace() throws Exception {
        longPress(item(list, 4));
        // What the list's drag helper tells the adapter as Camera is dragged above Zoo.
        ((AlbumAdapter2) list.getAdapter()).onItemMove(4, 2);
        // The test expects a drag to switch the album sort type to 4.
        assertEquals(4, AppConfig.getInstance().getAlbumSortType());
        // Back leaves select mode, and the posted DataChangeEvent rebuilds the list, so the order
        // checked next must come from what the drag saved: Camera, Zoo, Trip.
        activity.onBackPressed();
        event.EventBus.getInstance().post(new event.DataChangeEvent());
        await(() -> names().get(2).equals("Camera"));
        assertEquals("Zoo", names().get(3));
        assertEquals("Trip", names().get(4));
    }
}
