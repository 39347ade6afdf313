/*
 * Robolectric tests of the Hidden albums screen and the Recent tile. Setup adds three pictures,
 * then edits their media-store rows so that DATE_TAKEN and DATE_ADDED give opposite orders, which
 * lets the Recent test tell which one it follows. The hidden-albums test flips an album's select
 * icon and checks both DataManager.getAlbums and the albums page. The Recent test checks the order
 * of RecentImageActivity's list, then its select mode, favourites and back handling.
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

import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.ExcludeAlbumActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.RecentImageActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import adapter.AlbumAdapter2;
import adapter.ImageAdapter;
import data.DataManager;
import helper.AppConfig;

/** The albums page's more-menu entry "Hidden albums" and its "Recent" tile. */
@RunWith(RobolectricTestRunner.class)
public class AlbumListsTest {

    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void openTheAlbumsPage() throws Exception {
        TestDevice.install();
        // Taken in one order, added to the phone in the other.
        putPicture("DCIM/Camera/IMG_1.jpg", 3_000, 1_000);
        // IMG_1 is taken at 3000 s and added at 1000 s; IMG_3 is the reverse, taken at 1000 s and
        // added at 3000 s.
        putPicture("DCIM/Camera/IMG_2.jpg", 2_000, 2_000);
        putPicture("Pictures/Trip/IMG_3.jpg", 1_000, 3_000);
        AppConfig.getInstance().setAlbumView(false);
        activity = Screens.open(MainActivity.class, null);
        list = activity.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() instanceof AlbumAdapter2 && names().contains("Trip"));
    }

    @After
    public void closeTheScreens() {
        Screens.closeAll();
    }

    /**
     * DATE_TAKEN is stored in milliseconds and DATE_ADDED in seconds, so only the first is
     * multiplied by 1000. The update finds the picture's row by its DATA path.
     */
    private static void putPicture(String path, long takenSeconds, long addedSeconds) throws Exception {
        File file = TestDevice.putPicture(path, 0x808080);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, takenSeconds * 1000);
        values.put(MediaStore.MediaColumns.DATE_ADDED, addedSeconds);
        RuntimeEnvironment.getApplication().getContentResolver().update(MediaStore.Files.getContentUri("external"),
                values, MediaStore.MediaColumns.DATA + " = ?", new String[]{file.getAbsolutePath()});
    }

    /**
     * Bucket names in the adapter's order.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Object group : ((AlbumAdapter2) list.getAdapter()).getItems()) {
            names.add(((GroupEntity) group).getBucketName());
        }
        return names;
    }

    /**
     * Scans each bound row's album_name and fails the test, instead of returning null, when no row
     * matches.
     */
    private static View row(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = item(rows, i);
            if (name.equals(((TextView) row.findViewById(R.id.album_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void aHiddenAlbumLeavesTheAlbumsPageButStaysInTheHiddenList() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menu_more);
        tapMenu("Hidden albums");
        ExcludeAlbumActivity hidden = next(activity, ExcludeAlbumActivity.class);
        RecyclerView rows = hidden.findViewById(R.id.recycler_view);
        await(() -> rows.getAdapter().getItemCount() > 0);
        // Camera holds IMG_1 and IMG_2.
        assertEquals("2 photos", ((TextView) row(rows, "Camera").findViewById(R.id.count_text)).getText().toString());

        // Tapping Trip's select icon hides Trip, so the visible albums drop from two to one.
        tap(row(rows, "Trip").findViewById(R.id.select_icon));
        await(() -> DataManager.getInstance().getAlbums(activity).size() == 1);
        // Once the hidden screen closes, the albums page reloads without Trip.
        Screens.close(hidden);
        await(() -> !names().contains("Trip"));
        assertTrue(names().contains("Camera"));

        // Listed still, and shown again by a second tap.
        hidden = Screens.open(ExcludeAlbumActivity.class, null);
        RecyclerView again = hidden.findViewById(R.id.recycler_view);
        await(() -> again.getAdapter().getItemCount() > 0);
        View toggle = row(again, "Trip").findViewById(R.id.select_icon);
        // A selected icon marks an album that is hidden.
        assertTrue(toggle.isSelected());
        tap(toggle);
        await(() -> DataManager.getInstance().getAlbums(activity).size() == 2);
        Screens.close(hidden);
        await(() -> names().contains("Trip"));
    }

    @Test
    public void theRecentTileListsThePicturesLastAddedFirstWithASelectMode() throws Exception {
        // Found by name, so the tap does not depend on the Recent tile's position.
        tap(item(list, names().indexOf("Recent")));
        RecentImageActivity recent = next(activity, RecentImageActivity.class);
        RecyclerView pictures = recent.findViewById(R.id.recycler_view);
        await(() -> ((ImageAdapter) pictures.getAdapter()).getAllItems().size() == 3);
        List<ImageEntity> items = ((ImageAdapter) pictures.getAdapter()).getAllItems();
        // IMG_3 was added last although it was taken first, so the list follows DATE_ADDED, newest
        // first.
        assertTrue(items.get(0).getPath().endsWith("IMG_3.jpg"));
        assertTrue(items.get(2).getPath().endsWith("IMG_1.jpg"));

        // Select mode: the select title and the bottom menu; all of them picked, then favourites.
        longPress(item(pictures, 1));
        View bottomMenu = recent.findViewById(R.id.bottom_menu_layout);
        assertEquals(View.VISIBLE, bottomMenu.getVisibility());
        // Child 1 of the title switcher is the select title.
        assertEquals(1, ((android.widget.ViewAnimator) recent.findViewById(R.id.title_switcher)).getDisplayedChild());
        tap(recent.findViewById(R.id.select_more));
        tapMenu("All");
        assertEquals("3 selected", ((TextView) recent.findViewById(R.id.select_count)).getText().toString());
        tap(recent.findViewById(R.id.menu_favorite));
        // The favourites group, found by FAVORITE_ID, now holds all three pictures, and the action
        // has ended select mode.
        await(() -> DataManager.getInstance().getGroupImages(new GroupEntity(GroupEntity.FAVORITE_ID, "")).size() == 3);
        assertFalse(((ImageAdapter) pictures.getAdapter()).getSelectionManager().isSelectMode());

        // Back leaves the select mode first, then the screen.
        longPress(item(pictures, 1));
        // The first back only leaves the select mode entered just above.
        recent.onBackPressed();
        assertFalse(recent.isFinishing());
        recent.onBackPressed();
        assertTrue(recent.isFinishing());
    }
}
