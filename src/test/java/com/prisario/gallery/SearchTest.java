/*
 * Drives the search screen the way a user would. The setup puts three pictures on the test device,
 * two in the camera folder and one in Pictures/Trip, then opens search from the main screen's
 * more-menu and waits for its album list to hold two entries before any test runs. type fills the
 * toolbar's text field and presses the keyboard's search action, and awaitResults waits for the
 * progress dialog to close. The tests read results through foundNames and position, and cover the
 * home screen, a Turkish locale, the history, the events sent to a preview, and the actions on an
 * album or a picture in the results.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Screens.await;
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

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.SearchActivity;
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
import java.util.Locale;

import adapter.SearchResultAdapter;
import bus.Subscribe;
import event.EventBus;
import event.SearchInsertEvent;
import helper.EntityCheckUtils;

/** Search, opened from the main screen's more-menu. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Kept so tests can check that the Trip picture was moved or renamed away from this file.
     */
    private File trip;
    private MainActivity main;
    private SearchActivity search;
    private RecyclerView results;

    @Before
    public void openSearch() throws Exception {
        TestDevice.install();
        TestDevice.putPicture("DCIM/Camera/IMG_1.jpg", 0xFF0000);
        TestDevice.putPicture("DCIM/Camera/IMG_2.jpg", 0x00FF00);
        trip = TestDevice.putPicture("Pictures/Trip/IMG_3.jpg", 0x0000FF);
        main = Screens.open(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.menu_more);
        tapMenu("Search");
        search = next(main, SearchActivity.class);
        results = search.findViewById(R.id.resultList);
        RecyclerView albums = search.findViewById(R.id.albumList);
        // The search screen loads its albums in the background, so no test starts before they are
        // in.
        await(() -> albums.getAdapter().getItemCount() == 2);
    }

    @After
    public void closeTheScreens() {
        Screens.closeAll();
    }

    private void type(String text) throws InterruptedException {
        // The toolbar holds the search field somewhere below it, found by field.
        EditText input = (EditText) field(search.findViewById(R.id.toolbarLayout));
        input.setText(text);
        // Sends the keyboard's search action, the same path a user's search key takes.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitResults();
    }

    private void awaitResults() throws InterruptedException {
        // A search counts as done once a dialog has been shown and is no longer showing; if none
        // shows, await gives up after 500 rounds of 20 ms, about ten seconds.
        await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Depth-first search in child order for the first EditText under root; null when there is
     * none.
     */
    private static View field(View root) {
        if (root instanceof EditText) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = field(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Gives the file names of the adapter's pictures in the adapter's order, without folders, so
     * IMG_3 reads "IMG_3.jpg".
     */
    private List<String> foundNames() {
        List<String> names = new ArrayList<>();
        for (ImageEntity image : ((SearchResultAdapter) results.getAdapter()).getImages()) {
            names.add(new File(image.getPath()).getName());
        }
        return names;
    }

    /**
     * Returns the first album row for "album"; any other word picks the first row that is neither
     * a header nor an album, that is the first picture. Gives -1 when no such row exists.
     */
    private int position(String type) {
        SearchResultAdapter adapter = (SearchResultAdapter) results.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (type.equals("album") ? adapter.isAlbumItem(i) : !adapter.isHeader(i) && !adapter.isAlbumItem(i)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void theHomeShowsAlbumsAndGroupsAndATileSearchesForItsName() throws Exception {
        assertEquals(View.VISIBLE, search.findViewById(R.id.searchHome).getVisibility());
        // The camera's folder is the one built-in group here.
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.imageList)).getAdapter().getItemCount());
        // No search has run yet, so the history heading stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.historyTitle).getVisibility());

        // Tapping an album tile searches for its name: "Trip" finds the one picture in that folder
        // along with the album itself.
        tapText(search.findViewById(R.id.albumList), "Trip");
        awaitResults();
        assertEquals(View.VISIBLE, search.findViewById(R.id.searchResult).getVisibility());
        assertEquals(List.of("IMG_3.jpg"), foundNames());
        assertEquals(1, ((SearchResultAdapter) results.getAdapter()).getAlbumCount());
    }

    @Test
    public void inTurkishTheCameraGroupStillShows() throws Exception {
        // The default locale is restored in finally so the following tests run in the usual one.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            // A second search screen is opened from the same main screen; open registers it, so
            // closeAll closes it too.
            shadowOf(main).clickMenuItem(R.id.menu_more);
            tapMenu("Search");
            SearchActivity turkish = next(main, SearchActivity.class);
            await(() -> ((RecyclerView) turkish.findViewById(R.id.albumList)).getAdapter().getItemCount() == 2);
            assertEquals(1, ((RecyclerView) turkish.findViewById(R.id.imageList)).getAdapter().getItemCount());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void typedTermsNarrowTheSearchAndGoIntoTheHistoryLatestFirst() throws Exception {
        // "img" matches all three pictures, whose names are in capitals.
        type("img");
        assertEquals(3, foundNames().size());
        // The hits' albums and dates are offered to narrow it.
        RecyclerView suggestions = search.findViewById(R.id.suggestionList);
        // Choosing the Camera album among the suggestions keeps only its two pictures.
        tapText(suggestions, "Camera");
        awaitResults();
        assertEquals(2, foundNames().size());

        type("IMG_2");
        assertEquals(List.of("IMG_2.jpg"), foundNames());
        type("img");
        // Already a term: nothing changes.
        assertEquals(List.of("IMG_2", "img"), EntityCheckUtils.getSearchHistory());

        // Back goes home, where a history entry searches again and moves to the front.
        search.onBackPressed();
        assertEquals(View.VISIBLE, search.findViewById(R.id.searchHome).getVisibility());
        tapText(search.findViewById(R.id.historyFlexbox), "img");
        awaitResults();
        assertEquals(3, foundNames().size());
        // Searching again from the history moves that term to the front.
        assertEquals(List.of("img", "IMG_2"), EntityCheckUtils.getSearchHistory());
        search.onBackPressed();
        // The first back left the results for home; the second one ends the screen.
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }

    @Test
    public void theSearchTellsAnOpenPreviewOnlyOfItsNewHits() throws Exception {
        List<Integer> sizes = new ArrayList<>();
        // A subscriber that records the size of the list each SearchInsertEvent carries.
        Object preview = new Object() {
            @Subscribe
            public void onInsert(SearchInsertEvent event) {
                sizes.add(event.getList().size());
            }
        };
        // Unregistering in finally keeps this subscriber from hearing later tests' searches.
        EventBus.getInstance().register(preview);
        try {
            type("Trip");
            type("IMG");
            // Each search sent one event: one picture for "Trip", none for "IMG".
            assertEquals(List.of(1, 0), sizes);
        } finally {
            EventBus.getInstance().unregister(preview);
        }
    }

    @Test
    public void anAlbumInTheResultsOpensAndItsBarMovesItsPicturesToAnother() throws Exception {
        type("Trip");
        // A plain tap on the album row opens its album screen.
        tap(item(results, position("album")));
        assertNotNull(next(search, AlbumImageActivity.class));

        // A long press selects it instead and shows the album bar.
        longPress(item(results, position("album")));
        assertEquals(View.VISIBLE, search.findViewById(R.id.albumActionBar).getVisibility());
        tap(search.findViewById(R.id.albumMove));
        // Picks the Camera album as the target, then confirms.
        tapDialog("Camera");
        tapDialog("OK");
        // The move finishes in the background, so wait for the source file to go.
        await(() -> !trip.exists());
        // Three levels up from IMG_3.jpg (Trip, then Pictures) is the device root, so the picture
        // now sits in the camera folder under its old name.
        assertTrue(new File(trip.getParentFile().getParentFile().getParentFile(), "DCIM/Camera/IMG_3.jpg").exists());
    }

    @Test
    public void aPictureInTheResultsIsPickedAndItsBarAndMenuActOnIt() throws Exception {
        type("IMG_3");
        // Selecting a picture shows the picture bar in place of the album bar.
        longPress(item(results, position("image")));
        assertEquals(View.VISIBLE, search.findViewById(R.id.imageActionBar).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.albumActionBar).getVisibility());
        tap(search.findViewById(R.id.imageCopy));
        assertNotNull(next(search, MoveToAlbumActivity.class));
        tap(search.findViewById(R.id.imageMore));
        tapMenu("Details");
        assertNotNull(next(search, DetailActivity.class));

        // Back leaves the select mode first.
        search.onBackPressed();
        assertFalse(((SearchResultAdapter) results.getAdapter()).getImageSelector().isSelectMode());
        assertFalse(search.isFinishing());

        // Back cleared the selection, so the picture is selected again before opening its menu.
        longPress(item(results, position("image")));
        tap(search.findViewById(R.id.imageMore));
        tapMenu("Rename");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.rename_input)).setText("Beach");
        tapDialog("OK");
        // The rename keeps the folder and the .jpg extension.
        assertTrue(new File(trip.getParentFile(), "Beach.jpg").exists());
        assertFalse(trip.exists());
        // The search runs again, and the new name is not found by the old one.
        await(() -> foundNames().isEmpty());
    }
}
