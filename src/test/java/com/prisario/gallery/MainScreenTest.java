/*
 * Robolectric tests that drive MainActivity over three pictures put on a test device before each
 * test, with every screen closed again after each test. Each test opens the screen, waits for its
 * list to reach a known item count, then acts through touch events, the more-menu and its dialogs,
 * and back presses. It checks the views, the adapter and AppConfig. Adapter counts include header
 * rows and tiles, so a count like 4 or 5 is traced from the three pictures in each test.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Screens.await;
import static com.prisario.gallery.Screens.item;
import static com.prisario.gallery.Screens.longPress;
import static com.prisario.gallery.Screens.tap;
import static com.prisario.gallery.Screens.tapDialog;
import static com.prisario.gallery.Screens.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adapter.AlbumAdapter2;
import adapter.ImageAdapter;
import helper.AppConfig;

/** The main screen as the app opens it: the photos page, the albums page, switching, back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void putPicturesOnTheDevice() throws Exception {
        TestDevice.install();
        // Two pictures go in one camera folder and one in a Trip folder, each a distinct solid
        // colour, so the album page counts Camera 2, Trip 1 and all photos 3.
        TestDevice.putPicture("DCIM/Camera/IMG_1.jpg", 0xFF0000);
        TestDevice.putPicture("DCIM/Camera/IMG_2.jpg", 0x00FF00);
        TestDevice.putPicture("Pictures/Trip/IMG_3.jpg", 0x0000FF);
    }

    @After
    public void closeTheScreens() {
        Screens.closeAll();
    }

    @Test
    public void photosPageShowsThePicturesByDateAndAPullReadsTheMediaAgain() throws Exception {
        MainActivity activity = Screens.open(MainActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Four items are one header row plus the three pictures, which shows all three fall under
        // a single date header.
        await(() -> list.getAdapter().getItemCount() == 4);
        ImageAdapter adapter = (ImageAdapter) list.getAdapter();
        assertTrue(adapter.isHeader(0));
        assertEquals(3, adapter.getAllItems().size());

        // The fourth picture is added after the first read, so the count can only reach 4 again if
        // the pull reads the media anew.
        TestDevice.putPicture("Pictures/Trip/IMG_4.jpg", 0xFFFF00);
        AutoRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        pull(refresh);
        assertTrue(refresh.isRefreshing());
        // The library tells its listener once the spinner's animation ends, which needs frames
        // Robolectric does not draw: tell it as the library would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The field is not public, so reflection must lift access before the listener can be read
        // and called.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The adapter reaching 4 pictures is what proves the reload ran; the spinner must be off
        // once it has.
        await(() -> adapter.getAllItems().size() == 4);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void albumsPageShowsEachAlbumWithItsNameAndCount() throws Exception {
        // False selects the albums page, as the view-mode test confirms after choosing Albums.
        AppConfig.getInstance().setAlbumView(false);
        MainActivity activity = Screens.open(MainActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // All photos, Recent, Camera, Trip, and the recycle bin's tile.
        await(() -> list.getAdapter() instanceof AlbumAdapter2 && list.getAdapter().getItemCount() == 5);
        assertEquals("All photos", name(list, 0));
        // The count "3" is every picture on the device: IMG_1, IMG_2 and IMG_3.
        assertEquals("3", count(list, 0));
        assertEquals("Recent", name(list, 1));
        // The album with the newest picture first.
        assertEquals("Trip", name(list, 2));
        assertEquals("Camera", name(list, 3));
        // Camera holds IMG_1 and IMG_2, hence "2"; Trip holds only IMG_3.
        assertEquals("2", count(list, 3));
        assertEquals("Recycle bin", name(list, 4));
    }

    @Test
    public void theViewModeEntrySwitchesBetweenPhotosAndAlbums() throws Exception {
        MainActivity activity = Screens.open(MainActivity.class, null);
        RecyclerView photos = activity.findViewById(R.id.recycler_view);
        await(() -> photos.getAdapter().getItemCount() == 4);

        shadowOf(activity).clickMenuItem(R.id.menu_more);
        // On the start's small screen the last entry too has its height, to be scrolled to and tapped.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.find(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), "Private area").getHeight() > 0);
        tapMenu("View mode");
        tapDialog("Albums");
        tapDialog("OK");
        RecyclerView albums = activity.findViewById(R.id.recycler_view);
        await(() -> albums.getAdapter() instanceof AlbumAdapter2 && albums.getAdapter().getItemCount() == 5);
        // Choosing Albums stores false, the same value the albums test sets by hand before
        // opening.
        assertFalse(AppConfig.getInstance().isAlbumView());

        shadowOf(activity).clickMenuItem(R.id.menu_more);
        tapMenu("View mode");
        tapDialog("Photos");
        tapDialog("OK");
        // Switching back puts a different RecyclerView in place, so the wait compares view
        // identity rather than adapter contents.
        await(() -> activity.findViewById(R.id.recycler_view) != albums);
        assertTrue(((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter() instanceof ImageAdapter);
    }

    @Test
    public void theColumnsAndDateViewEntriesReshapeThePhotosGrid() throws Exception {
        MainActivity activity = Screens.open(MainActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() == 4);

        shadowOf(activity).clickMenuItem(R.id.menu_more);
        tapMenu("Columns");
        tapDialog("3");
        tapDialog("OK");
        // The grid's span count and the stored setting must both change, so the choice is shown
        // now and kept for later.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(3, AppConfig.getInstance().getColumnCount());

        shadowOf(activity).clickMenuItem(R.id.menu_more);
        tapMenu("Date view");
        tapDialog("Year");
        tapDialog("OK");
        // The expected header is the current year, so the pictures must carry this year's date for
        // the first header to match.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        await(() -> year.equals(((TextView) item(list, 0).findViewById(R.id.header_title)).getText().toString()));
    }

    @Test
    public void backLeavesSelectModeBeforeClosingTheScreen() throws Exception {
        MainActivity activity = Screens.open(MainActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() == 4);
        // Position 1 is the first picture, because position 0 is the date header.
        longPress(item(list, 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_count).getVisibility());
        assertEquals("1 selected", ((TextView) activity.findViewById(R.id.select_count)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_container).getVisibility());
        // The bar shows whole: its layout's 56dp.
        shadowOf(Looper.getMainLooper()).idle();
        // 56dp becomes pixels by the display density: 56 at density 1.0, 112 at 2.0, rounded to
        // the nearest pixel.
        assertEquals(Math.round(56 * activity.getResources().getDisplayMetrics().density), activity.findViewById(R.id.image_delete).getHeight());

        // The first back only leaves select mode: the toolbar returns, the bottom bar hides and
        // the screen stays open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_container).getVisibility());

        // With select mode gone, the second back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) item(list, position).findViewById(R.id.albumName)).getText().toString();
    }

    private static String count(RecyclerView list, int position) {
        return ((TextView) item(list, position).findViewById(R.id.albumCount)).getText().toString();
    }

    /** A finger dragging down from the top of the list, as to refresh it. */
    private static void pull(View layout) {
        long time = SystemClock.uptimeMillis();
        // Every event shares the same down time, so the layout reads them as one gesture starting
        // 10 pixels from the top.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Thirty moves go from y 20 to 600 in steps of 20, each timed y milliseconds after the
        // down event, so the drag is long enough to trigger a refresh.
        for (int y = 20; y <= 600; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        // A second of idle time on the main looper runs the animations and callbacks posted by the
        // release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
