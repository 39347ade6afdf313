/*
 * Drives the recycle bin the way a user would, through Robolectric. Before each test, setup waits
 * for four entries on the main list, selects two of them, deletes them through the confirm dialog
 * and waits until the data layer counts two items in the bin. openBin reaches the bin through the
 * overflow menu and waits until its adapter holds as many items as the data layer reports, so
 * assertions read a settled list. setDeleteTime ages an entry by writing straight into the trash
 * table. AppConfig2.trashKeepDays is static, so the expiry test sets it back to 30 at its end.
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

import android.content.ContentValues;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.PhotoPreviewTrashActivity;
import com.prisario.gallery.activity.TrashActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import adapter.TrashPhotoAdapter;
import app.database.DatabaseProxy;
import data.DataManager;
import helper.AppConfig;
import util.AppConfig2;

/** The recycle bin, from the main screen: what is in it, restore, delete forever, expiry. */
@RunWith(RobolectricTestRunner.class)
public class TrashTest {

    /**
     * Files returned by TestDevice; index 1 is Camera's IMG_2.jpg and index 2 is Trip's IMG_3.jpg,
     * the two entries deleted in setup.
     */
    private File[] pictures;
    private MainActivity main;

    @Before
    public void deleteTwoPictures() throws Exception {
        TestDevice.install();
        // Static and shared by every test; the "days left" texts asserted below are counted from
        // this 30.
        AppConfig2.trashKeepDays = 30;
        pictures = TestDevice.putCameraAndTrip();
        main = Screens.open(MainActivity.class, null);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The list fills in later, so items are touched only once all four rows exist.
        await(() -> list.getAdapter().getItemCount() == 4);
        // IMG_3 (Trip) and IMG_2 (Camera), the two newest.
        longPress(item(list, 1));
        // The long press on row 1 starts select mode with that row selected, and this tap adds row
        // 2.
        tap(item(list, 2));
        tap(main.findViewById(R.id.image_delete));
        tapDialog("Delete");
        // Polls until both deletions are recorded, so no test starts while the move into the bin
        // is still pending.
        await(() -> DataManager.getInstance().getTrashCount() == 2);
    }

    @After
    public void closeTheScreens() {
        Screens.closeAll();
    }

    private TrashActivity openBin() throws InterruptedException {
        // The shadow opens the overflow menu, tapMenu picks the entry, and next hands back the
        // TrashActivity that was started.
        shadowOf(main).clickMenuItem(R.id.menu_more);
        tapMenu("Recycle bin");
        TrashActivity bin = next(main, TrashActivity.class);
        // Waits until the bin's adapter and the data layer agree on the count, so size checks
        // never see a half-filled list.
        await(() -> adapter(bin).getItems().size() == DataManager.getInstance().getTrashImages().size());
        return bin;
    }

    private static TrashPhotoAdapter adapter(TrashActivity bin) {
        return (TrashPhotoAdapter) ((RecyclerView) bin.findViewById(R.id.recyclerView)).getAdapter();
    }

    /**
     * Rewrites delete_time for one path in the trash table, so an entry can be made to look
     * deleted long ago without waiting.
     */
    private static void setDeleteTime(String path, long time) {
        DatabaseProxy proxy = DataManager.getInstance().database();
        ContentValues values = new ContentValues();
        values.put("delete_time", time);
        // acquire and release are paired around this single update.
        proxy.acquire().update("trash", values, "path = ?", new String[]{path});
        proxy.release();
    }

    @Test
    public void theTileAndTheMenuOpenTheBinWithTheDaysLeft() throws Exception {
        TrashActivity bin = openBin();
        RecyclerView grid = bin.findViewById(R.id.recyclerView);
        assertEquals(2, grid.getAdapter().getItemCount());
        // A deletion made moments ago leaves 30 days minus a few milliseconds, which is shown as
        // 29, so the count is rounded down.
        assertEquals("29 days left", ((TextView) item(grid, 0).findViewById(R.id.itemDaysText)).getText().toString());
        // The last deleted first.
        assertTrue(((ImageEntity) adapter(bin).getItems().get(0)).getOriginalPath().endsWith("IMG_2.jpg"));

        // After the view switch, the last entry of the main list must also open the bin.
        AppConfig.getInstance().setAlbumView(false);
        main.switchMainView();
        RecyclerView albums = main.findViewById(R.id.recycler_view);
        // More than one entry is needed so that the last one is not the only one there.
        await(() -> albums.getAdapter().getItemCount() > 1);
        tap(item(albums, albums.getAdapter().getItemCount() - 1));
        assertNotNull(next(main, TrashActivity.class));
    }

    @Test
    public void restoreBringsThePictureBackIntoItsFolderNumberedIfTaken() throws Exception {
        TrashActivity bin = openBin();
        // Trip's folder is gone meanwhile, and Camera holds another IMG_2.jpg.
        assertTrue(pictures[2].getParentFile().delete());
        // Puts a different picture at the very path the restored IMG_2 would take.
        TestDevice.putPicture("DCIM/Camera/IMG_2.jpg", 0x123456);
        longPress(item(bin.findViewById(R.id.recyclerView), 0));
        tap(bin.findViewById(R.id.select_all));
        // Select all first, so both entries go back in one restore.
        tap(bin.findViewById(R.id.trashRestore));
        await(() -> adapter(bin).getItems().isEmpty());
        // The missing Trip folder is created again for the restore.
        assertTrue(pictures[2].exists());
        // The name is taken, so the restored copy gets the " (1)" suffix before its extension.
        assertTrue(new File(pictures[1].getParentFile(), "IMG_2 (1).jpg").exists());
        List<ImageEntity> all = DataManager.getInstance().getAllImages();
        assertEquals(4, all.size());
        for (ImageEntity image : all) {
            if (image.getPath().equals(pictures[2].getPath())) {
                // The date taken must survive the round trip through the bin.
                assertEquals(1_000_000_200_000L, image.getDateTaken());
            }
        }
        // The empty view appears once the last entry has left.
        assertEquals(View.VISIBLE, bin.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void deleteForeverAsksThenRemovesFileAndRow() throws Exception {
        TrashActivity bin = openBin();
        // The path is read before deleting, while the adapter still holds the entry.
        String first = ((ImageEntity) adapter(bin).getItems().get(0)).getPath();
        longPress(item(bin.findViewById(R.id.recyclerView), 0));
        tap(bin.findViewById(R.id.trashDelete));
        tapDialog("Cancel");
        // Cancel must leave both entries in the bin.
        assertEquals(2, DataManager.getInstance().getTrashCount());
        tap(bin.findViewById(R.id.trashDelete));
        tapDialog("Delete forever");
        await(() -> DataManager.getInstance().getTrashCount() == 1);
        // Deleting forever removes the file itself from disk, not only the row.
        assertFalse(new File(first).exists());
        await(() -> adapter(bin).getItems().size() == 1);
        // Select mode ends after the deletion.
        assertFalse(adapter(bin).getSelectionManager().isSelectMode());
    }

    @Test
    public void aDragPicksARangeAndBackLeavesSelectModeFirst() throws Exception {
        TrashActivity bin = openBin();
        RecyclerView grid = bin.findViewById(R.id.recyclerView);
        longPress(item(grid, 0));
        // From the second item sideways onto the first.
        View layout = bin.findViewById(R.id.selectLayout);
        View second = item(grid, 1);
        // The finger starts at the centre of the second item, then moves to half its width left of
        // its left edge, which lies inside the first item when the two items sit side by side at
        // equal width.
        float[] xs = {second.getX() + second.getWidth() / 2f, second.getX() - second.getWidth() / 2f, second.getX() - second.getWidth() / 2f};
        long time = SystemClock.uptimeMillis();
        // xs has three points, so the loop sends four events: DOWN at xs[0], MOVE at xs[1], MOVE
        // at xs[2] and UP. Math.min reuses xs[2] for the UP.
        for (int i = 0; i <= xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // y sits 10 px below the top edge of the second item, so every event stays on that
            // row.
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time, action, xs[Math.min(i, xs.length - 1)], second.getY() + 10, 0));
        }
        // The long-pressed first item and the second item covered by the drag make two.
        assertEquals(2, adapter(bin).getSelectionManager().getSelected().size());
        bin.onBackPressed();
        // The first back press only leaves select mode; the screen must stay open.
        assertFalse(adapter(bin).getSelectionManager().isSelectMode());
        assertFalse(bin.isFinishing());
    }

    @Test
    public void thePreviewPicksInSelectModeElseRestoresTheShownOneAndClosesAfterTheLast() throws Exception {
        TrashActivity bin = openBin();
        RecyclerView grid = bin.findViewById(R.id.recyclerView);
        longPress(item(grid, 0));
        // The long press selected item 0; tapping its select area deselects it again.
        tap(item(grid, 0).findViewById(R.id.itemSelectArea));
        assertTrue(adapter(bin).getSelectionManager().getSelected().isEmpty());
        // In select mode, tapping a picture opens the preview as a picker, which hides the more
        // button.
        tap(item(grid, 0));
        PhotoPreviewTrashActivity picker = next(bin, PhotoPreviewTrashActivity.class);
        assertEquals(View.GONE, picker.findViewById(R.id.previewTopMore).getVisibility());
        // The picker's select button marks the shown picture, and the bin's selection keeps that
        // mark after the picker closes.
        tap(picker.findViewById(R.id.previewSelect));
        Screens.close(picker);
        assertEquals(1, adapter(bin).getSelectionManager().getSelected().size());
        // Leaves select mode, so the next tap opens the full preview.
        bin.onBackPressed();

        tap(item(grid, 0));
        PhotoPreviewTrashActivity preview = next(bin, PhotoPreviewTrashActivity.class);
        // A tap on the picture hides the bar, a second shows it.
        tap(preview.findViewById(R.id.preview_image));
        assertEquals(View.GONE, preview.findViewById(R.id.previewTopBar).getVisibility());
        tap(preview.findViewById(R.id.preview_image));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.previewTopBar).getVisibility());
        tap(preview.findViewById(R.id.previewTopMore));
        // Restores the shown picture; one entry is left, so the preview stays open.
        tapMenu("Restore");
        await(() -> DataManager.getInstance().getTrashCount() == 1);
        assertFalse(preview.isFinishing());
        tap(preview.findViewById(R.id.previewTopMore));
        tapMenu("Restore");
        // Restoring the last entry closes the preview.
        await(preview::isFinishing);
        assertTrue(pictures[1].exists() && pictures[2].exists());
    }

    @Test
    public void keptLongEnoughItemsExpireWhenTheBinIsRead() throws Exception {
        // Read before the bin opens. Entry 0 is aged past the 30-day keep period and entry 1 to
        // 10.5 days.
        List<ImageEntity> items = DataManager.getInstance().getTrashImages();
        long day = 86_400_000L;
        setDeleteTime(items.get(0).getPath(), System.currentTimeMillis() - 31 * day);
        setDeleteTime(items.get(1).getPath(), System.currentTimeMillis() - 10 * day - day / 2);
        // Opening the bin is the read that drops the expired entry.
        TrashActivity bin = openBin();
        assertEquals(1, adapter(bin).getItems().size());
        // Expiry also deletes the file.
        assertFalse(new File(items.get(0).getPath()).exists());
        // 30 days minus 10.5 leaves 19.5 days, shown as 19.
        assertEquals("19 days left", ((TextView) item(bin.findViewById(R.id.recyclerView), 0).findViewById(R.id.itemDaysText)).getText().toString());

        // With a negative keep period, a delete time of 0 must not expire the entry, and its days
        // text is hidden.
        AppConfig2.trashKeepDays = -1;
        setDeleteTime(items.get(1).getPath(), 0);
        assertEquals(1, DataManager.getInstance().getTrashCount());
        // Rebinding the list applies the new keep period to the row.
        adapter(bin).setItems(DataManager.getInstance().getTrashImages());
        assertEquals(View.INVISIBLE, item(bin.findViewById(R.id.recyclerView), 0).findViewById(R.id.itemDaysText).getVisibility());
        AppConfig2.trashKeepDays = 30;
    }
}
