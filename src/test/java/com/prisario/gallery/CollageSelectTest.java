/*
 * Drives the collage picker under Robolectric on a test device holding three pictures. The picker
 * is reached either from a selection on the photos page or from the albums page's menu. Each test
 * waits for the picker's grid to list the pictures. It then taps grid items, the tray's remove
 * buttons or the album chooser. It checks the tray by reading the picker's private selection
 * through reflection. The modification times set before each test fix the grid's order, and the
 * cap of 18 shows both in the count label and in a refusal.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Screens.await;
import static com.prisario.gallery.Screens.item;
import static com.prisario.gallery.Screens.longPress;
import static com.prisario.gallery.Screens.next;
import static com.prisario.gallery.Screens.tap;
import static com.prisario.gallery.Screens.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapter.AlbumAdapter2;
import common.AlbumManager;
import helper.AppConfig;
import logic.ImageSelection;

/** Picking a collage's pictures, from the photos page's selection or the albums page's menu. */
@RunWith(RobolectricTestRunner.class)
public class CollageSelectTest {

    private File camera1;
    private File camera2;
    private File trip;

    @Before
    public void putThePictures() throws Exception {
        TestDevice.install();
        camera1 = TestDevice.putPicture("DCIM/Camera/IMG_1.jpg", 0xFF0000);
        // Times 100 seconds apart give a fixed order: IMG_3 is newest, then IMG_2, then IMG_1.
        camera1.setLastModified(1_000_000_000_000L);
        camera2 = TestDevice.putPicture("DCIM/Camera/IMG_2.jpg", 0x00FF00);
        camera2.setLastModified(1_000_000_100_000L);
        trip = TestDevice.putPicture("Pictures/Trip/IMG_3.jpg", 0x0000FF);
        trip.setLastModified(1_000_000_200_000L);
        TestDevice.rescan();
    }

    @After
    public void closeTheScreens() {
        Screens.closeAll();
    }

    /** The picked pictures' files, in tray order. */
    private static List<String> tray(CollageSelectActivity picker) throws Exception {
        // Reads the picker's private field named selection. If that field is renamed,
        // getDeclaredField throws NoSuchFieldException and every test using this helper fails.
        Field field = CollageSelectActivity.class.getDeclaredField("selection");
        field.setAccessible(true);
        List<String> paths = new ArrayList<>();
        for (ImageEntity image : ((ImageSelection) field.get(picker)).getSelectedImages()) {
            paths.add(image.getPath());
        }
        return paths;
    }

    private static RecyclerView grid(CollageSelectActivity picker) throws InterruptedException {
        RecyclerView grid = picker.findViewById(R.id.collage_image_list);
        // The grid fills after the picker opens. Waiting for three items means every picture on
        // the device is listed before a test taps by position.
        await(() -> grid.getAdapter().getItemCount() == 3);
        return grid;
    }

    @Test
    public void theSelectedPicturesFillTheTrayWhereTheyAreAddedRemovedAndReordered() throws Exception {
        MainActivity main = Screens.open(MainActivity.class, null);
        CollageSelectActivity picker = Screens.pickFor(main, "Collage", 3, 2);
        assertEquals(List.of(camera1.getPath(), camera2.getPath()), tray(picker));

        // The grid lists the newest first: IMG_3, IMG_2, IMG_1.
        RecyclerView grid = grid(picker);
        // Item 2 is IMG_1, which is already in the tray. Tapping it adds a second copy instead of
        // removing it, so the tray may repeat a picture.
        tap(item(grid, 2));
        assertEquals(List.of(camera1.getPath(), camera2.getPath(), camera1.getPath()), tray(picker));
        // The badge counts the picture's copies in the tray, here two of IMG_1. It is gone for a
        // picture that is not picked, such as IMG_3 at item 0.
        View badge = item(grid, 2).findViewById(R.id.itemCountLayout);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", ((TextView) item(grid, 2).findViewById(R.id.itemCountText)).getText().toString());
        assertEquals(View.GONE, item(grid, 0).findViewById(R.id.itemCountLayout).getVisibility());
        // Three tray entries, duplicates included, out of the cap of 18.
        assertEquals("3/18 selected", ((TextView) picker.findViewById(R.id.collage_count)).getText().toString());

        RecyclerView selected = picker.findViewById(R.id.collage_select_list);
        // Removing by tray position drops only the first IMG_1. Its later copy stays, now after
        // IMG_2.
        tap(item(selected, 0).findViewById(R.id.selectedRemove));
        assertEquals(List.of(camera2.getPath(), camera1.getPath()), tray(picker));
        assertEquals(2, selected.getAdapter().getItemCount());

        // A drag lifts the dragged picture, moves it over the next one and puts it down.
        ItemTouchHelper.Callback drag = dragCallback(selected);
        // The drag callback is called directly. Lifting starts an animation on the lifted item,
        // onMove over position 1 swaps the two tray entries, and clearView ends the animation,
        // leaving IMG_1 before IMG_2.
        RecyclerView.ViewHolder first = selected.findViewHolderForAdapterPosition(0);
        drag.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        assertNotNull(first.itemView.getAnimation());
        assertTrue(drag.onMove(selected, first, selected.findViewHolderForAdapterPosition(1)));
        drag.clearView(selected, first);
        assertNull(first.itemView.getAnimation());
        assertEquals(List.of(camera1.getPath(), camera2.getPath()), tray(picker));
    }

    private static ItemTouchHelper.Callback dragCallback(RecyclerView list) throws Exception {
        // An ItemTouchHelper attaches itself to its list as an item decoration, so it is looked
        // for among the decorations.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // The callback sits in the private androidx field mCallback, so this helper
                // depends on that field's name.
                Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
                field.setAccessible(true);
                return (ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("the list takes no drags");
    }

    @Test
    public void theAlbumsPagesMenuOpensItEmptyAndAnAlbumShowsItsPictures() throws Exception {
        // With album view set to false, the main screen is expected to show AlbumAdapter2, as the
        // wait below checks.
        AppConfig.getInstance().setAlbumView(false);
        MainActivity main = Screens.open(MainActivity.class, null);
        RecyclerView albums = main.findViewById(R.id.recycler_view);
        // The menu is opened only after the adapter is swapped and its rows are loaded.
        await(() -> albums.getAdapter() instanceof AlbumAdapter2 && albums.getAdapter().getItemCount() == 5);
        shadowOf(main).clickMenuItem(R.id.menu_more);
        tapMenu("Collage");
        CollageSelectActivity picker = next(main, CollageSelectActivity.class);
        grid(picker);
        // Opened from the menu, the picker starts with an empty tray and a count of 0/18.
        assertTrue(tray(picker).isEmpty());
        assertEquals("0/18 selected", ((TextView) picker.findViewById(R.id.collage_count)).getText().toString());

        TextView album = picker.findViewById(R.id.collage_album);
        assertEquals("All photos", album.getText().toString());
        tap(album);
        RecyclerView groups = picker.findViewById(R.id.collage_group_list);
        assertEquals(View.VISIBLE, groups.getVisibility());
        // All photos, Recent, then the albums, the newest first: Trip, Camera.
        tap(item(groups, 3));
        // Choosing an album renames the label and hides the list again. The grid is then refilled
        // with only that album's two pictures.
        assertEquals("Camera", album.getText().toString());
        assertEquals(View.GONE, groups.getVisibility());
        RecyclerView grid = picker.findViewById(R.id.collage_image_list);
        await(() -> grid.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aNineteenthPictureIsRefused() throws Exception {
        MainActivity main = Screens.open(MainActivity.class, null);
        ImageEntity picture = new ImageEntity();
        picture.setPath(trip.getPath());
        // Eighteen copies of IMG_3 fill the tray to its cap before the picker opens.
        AlbumManager.openCollage(main, Collections.nCopies(18, picture));
        CollageSelectActivity picker = next(main, CollageSelectActivity.class);
        // A nineteenth pick is refused: the tray stays at 18 and a toast says why.
        tap(item(grid(picker), 0));
        assertEquals(18, tray(picker).size());
        assertEquals("Select up to 18 photos", ShadowToast.getTextOfLatestToast());
    }
}
