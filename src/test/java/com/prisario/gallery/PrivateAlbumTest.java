/*
 * Robolectric tests for one private album's screen. The setup puts four pictures on the test
 * device, hides A and B in the album Alps, and sets and then locks a pattern. It then opens the
 * main screen, unlocks the private area by drawing the pattern, and taps the page's only album
 * tile. The main and album fields are filled there and read by every test and helper. Tests check
 * lasting effects through the GroupManager, DataManager and AppConfig singletons. They also check
 * files on disk and toasts, not just what the screen shows.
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
import static com.prisario.gallery.Screens.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ViewAnimator;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AddSelectPrivacyActivity;
import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.LockActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapter.AlbumAdapter;
import adapter.ImageAdapter;
import data.DataManager;
import event.CancelLockEvent;
import event.EventBus;
import event.LockPrivateEvent;
import helper.AppConfig;
import manager.GroupManager;

/** A private album's screen, from its tile on the private area's page; adding to it; the private preview's actions. */
@RunWith(RobolectricTestRunner.class)
public class PrivateAlbumTest {

    /**
     * Kept after setup so the last test can build an intent for a second album screen from it.
     */
    private MainActivity main;
    /**
     * Assigned only at the end of setup, so the list, shown and names helpers work only after that
     * point.
     */
    private AlbumPrivacyActivity album;

    /** A, then B a little later, hidden in the album Alps; N1 and N2 left on the device; Alps opened from its tile. */
    @Before
    public void openTheAlbumFromItsTile() throws Exception {
        TestDevice.install();
        // B's modification time is 100,000 ms later than A's, which fits the final await of setup
        // expecting B before A.
        TestDevice.putPicture("Pictures/Trip/A.jpg", 0xFF0000).setLastModified(1_000_000_000_000L);
        TestDevice.putPicture("Pictures/Trip/B.jpg", 0x00FF00).setLastModified(1_000_000_100_000L);
        TestDevice.putPicture("DCIM/Camera/N1.jpg", 0x0000FF);
        TestDevice.putPicture("DCIM/Camera/N2.jpg", 0xFFFF00);
        // hide matches names against DataManager's image list, so all pictures are put and
        // rescanned before it runs.
        TestDevice.rescan();
        // N1 and N2 stay on the device; the add test later moves exactly these two into the album.
        PrivateViewTest.hide("Alps", "A", "B");
        AppConfig.getInstance().setPatternPassword("0124");
        // Locking after the pattern is set makes the way into the private area pass through
        // LockActivity, where the pattern is drawn below.
        EventBus.getInstance().post(new LockPrivateEvent());
        main = Screens.open(MainActivity.class, null);
        VaultTest.openPrivateArea(main);
        VaultTest.draw(next(main, LockActivity.class), "0124");
        RecyclerView page = main.findViewById(R.id.recycler_view);
        // Polls until the page uses an AlbumAdapter holding exactly one group, the Alps tile, so
        // tapping position 0 opens that album.
        await(() -> page.getAdapter() instanceof AlbumAdapter && ((AlbumAdapter) page.getAdapter()).getGroups().size() == 1);
        tap(item(page, 0));
        album = next(main, AlbumPrivacyActivity.class);
        await(() -> names().equals(Arrays.asList("B.jpg", "A.jpg")));
    }

    @After
    public void closeTheScreens() {
        Screens.closeAll();
    }

    private RecyclerView list() {
        return album.findViewById(R.id.album_image_list);
    }

    /**
     * The cast fails while the album is in list mode, which is why the view-as test checks the
     * adapter type before counting.
     */
    private List<ImageEntity> shown() {
        return ((ImageAdapter) list().getAdapter()).getAllItems();
    }

    /**
     * Keeps display order, so the equality checks against fixed lists also test sorting.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (ImageEntity image : shown()) {
            names.add(new File(image.getPath()).getName());
        }
        return names;
    }

    /**
     * The album screen's overflow item is menuMore; the private area's page uses a different id.
     */
    private static void more(Activity screen, String entry) {
        shadowOf(screen).clickMenuItem(R.id.menuMore);
        tapMenu(entry);
    }

    @Test
    public void viewAsListsThePicturesAndTheAlbumsSortIsItsOwn() throws Exception {
        more(album, "View as");
        tapDialog("List");
        tapDialog("OK");
        // In list mode the adapter is no longer an ImageAdapter and reports three items for the
        // two pictures.
        await(() -> !(list().getAdapter() instanceof ImageAdapter) && list().getAdapter().getItemCount() == 3);
        more(album, "View as");
        tapDialog("Grid");
        tapDialog("OK");
        await(() -> list().getAdapter() instanceof ImageAdapter && shown().size() == 2);

        more(album, "Sort by");
        tapDialog("Only for this album");
        tapDialog("Name");
        tapDialog("Ascending");
        tapDialog("OK");
        // Name ascending turns the default B, A into A, B.
        await(() -> names().equals(Arrays.asList("A.jpg", "B.jpg")));
        // The album-only choice lands on the group's own sort type, 1, while the app-wide type
        // stays 0.
        assertEquals(1, GroupManager.getInstance().getGroups().get(0).getImageSortType());
        assertEquals(0, AppConfig.getInstance().getImageSortType());
    }

    @Test
    public void addMovesTheDevicesPicturesIntoTheAlbumAndReopensIt() throws Exception {
        more(album, "Add pictures");
        AddSelectPrivacyActivity add = next(album, AddSelectPrivacyActivity.class);
        RecyclerView grid = add.findViewById(R.id.list_image_add);
        await(() -> grid.getAdapter().getItemCount() == 3);
        // Confirming with nothing picked is refused with a toast and leaves the screen open.
        tap(add.findViewById(R.id.title_image_confirm));
        assertEquals("Select some photos first", ShadowToast.getTextOfLatestToast());
        View selectAll = add.findViewById(R.id.title_image_select_all);
        // Picking one of the two device pictures leaves select-all off; tapping select-all then
        // picks both.
        tap(item(grid, 1));
        assertFalse(selectAll.isSelected());
        tap(selectAll);
        assertTrue(selectAll.isSelected());
        tap(add.findViewById(R.id.title_image_confirm));
        // Both device pictures, N1 and N2, are moved in. The add screen finishes and reopens the
        // album, which then shows four pictures while the device list is empty.
        assertEquals("2 items added", ShadowToast.getTextOfLatestToast());
        next(add, AlbumPrivacyActivity.class);
        assertTrue(add.isFinishing());
        await(() -> shown().size() == 4);
        assertTrue(DataManager.getInstance().getAllImages().isEmpty());
    }

    @Test
    public void theSelectModeMovesPicturesOutOfTheAlbumOrIntoAnother() throws Exception {
        ViewAnimator titles = album.findViewById(R.id.title_switcher);
        View selectAll = album.findViewById(R.id.select_all);
        // Adapter positions 1 and 2 hold the two pictures. A long press switches the title
        // switcher to child 1, the select-mode title.
        longPress(item(list(), 1));
        assertEquals(1, titles.getDisplayedChild());
        assertFalse(selectAll.isSelected());
        // Selecting the second picture marks select-all. Tapping it again leaves only B, at
        // position 1, selected.
        tap(item(list(), 2));
        assertTrue(selectAll.isSelected());
        tap(item(list(), 2));
        tap(album.findViewById(R.id.select_more));
        tapMenu("Move out of the album");
        assertEquals("1 item moved out of the album", ShadowToast.getTextOfLatestToast());
        await(() -> names().equals(Arrays.asList("A.jpg")));
        // B lands in the bucket with the empty name, that is in no album.
        assertEquals(1, GroupManager.getInstance().getImagesInBucket("").size());
        assertEquals(0, titles.getDisplayedChild());

        longPress(item(list(), 1));
        tap(album.findViewById(R.id.select_more));
        tapMenu("Move to album");
        MoveToPrivacyAlbumActivity move = next(album, MoveToPrivacyAlbumActivity.class);
        tapText(move.findViewById(R.id.album_list), "In no album");
        // Robolectric does not pass a finished screen's result back by itself, so RESULT_OK is
        // delivered to the album by hand.
        shadowOf(album).receiveResult(new Intent(album, MoveToPrivacyAlbumActivity.class), Activity.RESULT_OK, null);
        assertEquals(0, titles.getDisplayedChild());
        // With A moved out too, the emptied album screen closes, and both pictures are now in no
        // album.
        await(() -> album.isFinishing());
        assertEquals(2, GroupManager.getInstance().getImagesInBucket("").size());
    }

    @Test
    public void openWithIsOffWithNothingSelected() throws Exception {
        longPress(item(list(), 1));
        tap(item(list(), 1));
        tap(album.findViewById(R.id.select_more));
        // With the only selected picture deselected, the popup's Open with entry is disabled.
        assertFalse(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Open with").isEnabled());
    }

    @Test
    public void shareAllOffersThePrivateFilesAndTheBarAndThePreviewDeleteForGood() throws Exception {
        more(album, "Share album");
        // The started activity is a chooser. The send intent sits in its EXTRA_INTENT and carries
        // both pictures as content URIs under the app's FileProvider authority.
        Intent send = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("com.prisario.gallery.fileprovider", uris.get(0).getAuthority());

        // Position 0 of the shown list is B, the same picture the long press at position 1
        // selects.
        ImageEntity b = shown().get(0);
        longPress(item(list(), 1));
        tap(album.findViewById(R.id.menu_delete));
        tapDialog("Delete");
        await(() -> names().equals(Arrays.asList("A.jpg")));
        // getPath is the private copy's location, and deleting for good removes that file.
        assertFalse(new File(b.getPath()).exists());

        ImageEntity a = shown().get(0);
        tap(item(list(), 1));
        PhotoPreviewActivity preview = next(album, PhotoPreviewActivity.class);
        tap(preview.findViewById(R.id.detail));
        DetailActivity detail = next(preview, DetailActivity.class);
        // The detail screen shows the picture's original path, not its private one.
        assertNotNull(find(detail.getWindow().getDecorView(), a.getOriginalPath()));
        tap(preview.findViewById(R.id.deletePrivate));
        tapDialog("Delete");
        // Deleting the last picture from the preview empties the album, so its screen closes and
        // nothing stays hidden.
        await(() -> album.isFinishing());
        assertFalse(new File(a.getPath()).exists());
        assertTrue(GroupManager.getInstance().getImages().isEmpty());
    }

    @Test
    public void aLockAsksForTheSecretOverTheAlbumAndCancellingClosesIt() throws Exception {
        // A new lock while the album is open puts LockActivity over it, and cancelling that lock
        // finishes the album screen.
        EventBus.getInstance().post(new LockPrivateEvent());
        next(album, LockActivity.class);
        EventBus.getInstance().post(new CancelLockEvent());
        assertTrue(album.isFinishing());
    }

    @Test
    public void unhideAllSendsThePicturesBackAndAnEmptyAlbumSaysSo() throws Exception {
        more(album, "Unhide all");
        await(() -> album.isFinishing());
        // Unhiding returns A and B next to N1 and N2, giving four device pictures.
        assertEquals(4, DataManager.getInstance().getAllImages().size());
        // A fresh screen for Alps, built by hand from a GroupEntity extra, now has no pictures, so
        // Unhide all only shows a toast.
        AlbumPrivacyActivity empty = Screens.open(AlbumPrivacyActivity.class, new Intent(main, AlbumPrivacyActivity.class)
                .putExtra("group_entity", new GroupEntity(GroupEntity.PRIVACY_ID, "Alps", "")));
        more(empty, "Unhide all");
        assertEquals("The album is empty", ShadowToast.getTextOfLatestToast());
    }
}
