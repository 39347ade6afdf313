/*
 * Tests the photos page's select mode on a device holding three pictures: two in Camera and one in
 * Trip. Setup opens the main screen and waits until its list holds four items. pick() enters
 * select mode with a long press and adds to it with taps, and the toolbar buttons and the
 * more-menu then act on the picked pictures. count() reloads album counts from storage each time,
 * so each test can check files, media store, recycle bin and albums after an action. Screens
 * opened from the page, such as the album picker, return their result only when the test passes it
 * back by hand.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.entity.GroupEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import adapter.ImageAdapter;
import data.DataManager;
import helper.EntityCheckUtils;

/** The photos page's select mode and what it does to the picked pictures, files and media store. */
@RunWith(RobolectricTestRunner.class)
public class PhotoActionsTest {

    private File camera1;
    private File camera2;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void openThePhotosPage() throws Exception {
        TestDevice.install();
        File[] pictures = TestDevice.putCameraAndTrip();
        camera1 = pictures[0];
        camera2 = pictures[1];
        activity = Screens.open(MainActivity.class, null);
        list = activity.findViewById(R.id.recycler_view);
        // Four list items once loaded, of which three are pictures, as select-all's "3 selected"
        // shows.
        await(() -> list.getAdapter().getItemCount() == 4);
    }

    @After
    public void closeTheScreens() {
        Screens.closeAll();
    }

    /** Picks the pictures at the adapter positions (1 is the newest). */
    private void pick(int... positions) {
        // Only the first position is long-pressed, which starts select mode; the rest are plain
        // taps added on top of it.
        longPress(item(list, positions[0]));
        for (int i = 1; i < positions.length; i++) {
            tap(item(list, positions[i]));
        }
    }

    private int count(String album) {
        // Groups are loaded afresh on each call, so counts follow file changes. An album that is
        // absent counts as 0.
        for (GroupEntity group : EntityCheckUtils.loadGroups(activity, 0)) {
            if (group.getBucketName().equals(album)) {
                return group.getCount();
            }
        }
        return 0;
    }

    @Test
    public void selectAllPicksEveryPictureAndAgainNone() {
        // Select-all is reached only from select mode, so one picture is picked first.
        pick(1);
        tap(activity.findViewById(R.id.select_all));
        // The first tap picks all three pictures, and the second tap on the same button clears
        // them all.
        assertEquals("3 selected", ((TextView) activity.findViewById(R.id.select_count)).getText().toString());
        tap(activity.findViewById(R.id.select_all));
        assertEquals("0 selected", ((TextView) activity.findViewById(R.id.select_count)).getText().toString());
    }

    @Test
    public void deleteMovesThePictureToTheRecycleBinAndOutOfItsAlbum() throws Exception {
        assertEquals(2, count("Camera"));
        // Position 3 is the oldest picture, camera1, as the IMG_1 name in the bin confirms.
        pick(3);
        tap(activity.findViewById(R.id.image_delete));
        tapDialog("Delete");
        ImageAdapter adapter = (ImageAdapter) list.getAdapter();
        await(() -> adapter.getAllItems().size() == 2);
        assertFalse(camera1.exists());
        assertEquals(1, DataManager.getInstance().getTrashCount());
        // Deleted pictures go to the app's "trash" external files directory, not straight out of
        // storage.
        File[] bin = RuntimeEnvironment.getApplication().getExternalFilesDir("trash").listFiles();
        assertEquals(1, bin.length);
        assertTrue(bin[0].getName().endsWith("IMG_1.jpg"));
        assertEquals(1, count("Camera"));
        // A visible toolbar means the page has left select mode after the delete.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void favouritesAreAddedThenRemoved() throws Exception {
        pick(2);
        tap(activity.findViewById(R.id.image_more));
        tapMenu("Add to favorites");
        await(() -> count("Favorites") == 1);

        pick(2);
        tap(activity.findViewById(R.id.image_more));
        // With the picture already a favourite, the popup offers only removal, so "Add to
        // favorites" is not found in it.
        assertNull(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Add to favorites"));
        tapMenu("Remove from favorites");
        await(() -> count("Favorites") == 0);
    }

    @Test
    public void copyKeepsThePictureAndMoveTakesIt() throws Exception {
        pick(3);
        tap(activity.findViewById(R.id.image_more));
        tapMenu("Copy to album");
        MoveToAlbumActivity copy = next(activity, MoveToAlbumActivity.class);
        await(() -> find(copy.getWindow().getDecorView(), "Trip") != null);
        tapText(copy.getWindow().getDecorView(), "Trip");
        // The copy is expected in Pictures/Trip under the root three levels above camera1, keeping
        // its file name.
        File copied = new File(camera1.getParentFile().getParentFile().getParentFile(), "Pictures/Trip/IMG_1.jpg");
        // Both the new file and the picker's finish are awaited, since either may come first.
        await(() -> copied.exists() && copy.isFinishing());
        assertTrue(camera1.exists());
        assertEquals(2, count("Camera"));
        // Camera keeps 2 and Trip grows from 1 to 2.
        assertEquals(2, count("Trip"));
        // The copy done, the page leaves select mode.
        shadowOf(activity).receiveResult(copy.getIntent(), shadowOf(copy).getResultCode(), null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        RecyclerView reloaded = list;
        // Five items now that the copy has joined the list.
        await(() -> reloaded.getAdapter().getItemCount() == 5);
        // Position 2 here is camera2, as the checks after the move show.
        pick(2);
        tap(activity.findViewById(R.id.image_more));
        tapMenu("Move to album");
        MoveToAlbumActivity move = next(activity, MoveToAlbumActivity.class);
        await(() -> find(move.getWindow().getDecorView(), "Trip") != null);
        tapText(move.getWindow().getDecorView(), "Trip");
        await(() -> !camera2.exists() && move.isFinishing());
        assertTrue(new File(copied.getParentFile(), "IMG_2.jpg").exists());
        assertEquals(1, count("Camera"));
        // The move takes Camera from 2 to 1 and Trip from 2 to 3, and camera2's file now lives in
        // Trip.
        assertEquals(3, count("Trip"));
    }

    @Test
    public void shareSendsThePickedPictures() {
        // Two pictures are picked, so the send intent is ACTION_SEND_MULTIPLE with two stream
        // URIs.
        pick(1, 2);
        tap(activity.findViewById(R.id.image_share));
        ShareActivity share = next(activity, ShareActivity.class);
        tap(share.findViewById(R.id.share_send));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // The read grant lets the receiving app open the content URIs it is handed.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void detailsShowThePicturesNameAndFolder() {
        pick(3);
        tap(activity.findViewById(R.id.image_more));
        tapMenu("Details");
        DetailActivity details = next(activity, DetailActivity.class);
        assertNotNull(find(details.getWindow().getDecorView(), "IMG_1.jpg"));
        assertNotNull(find(details.getWindow().getDecorView(), camera1.getAbsolutePath()));
    }

    @Test
    public void aSidewaysDragInSelectModePicksThePicturesItPasses() {
        pick(3);
        View first = item(list, 1);
        View last = item(list, 2);
        View layout = activity.findViewById(R.id.sliding_select_layout);
        // The vertical centre of the first item's row; the drag stays on this line, so it moves
        // only sideways.
        float y = first.getTop() + first.getHeight() / 2f;
        long time = android.os.SystemClock.uptimeMillis();
        // The drag starts 5 pixels inside item 1 and moves in 10-pixel steps until it is inside
        // item 2, then lifts.
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, first.getLeft() + 5, y, 0));
        for (float x = first.getLeft() + 5; x <= last.getLeft() + 5; x += 10) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 10, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 20, android.view.MotionEvent.ACTION_UP, last.getLeft() + 5, y, 0));
        // Three selected: the picture picked at position 3 plus positions 1 and 2, which the drag
        // passed over.
        assertEquals("3 selected", ((TextView) activity.findViewById(R.id.select_count)).getText().toString());
    }
}
