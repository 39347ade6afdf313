/*
 * Drives the poster feature under Robolectric. It reaches the photo editor from the newest
 * picture's preview, after granting the access request, and opens its poster list; it then
 * downloads and opens the first template with the editor's picture in its first slot. Tests check
 * selection by touch, filters, adjust values, replacement, the editor's result, doodles, saving,
 * and when the template list is fetched again from a local HTTP server. openPosters sets main and
 * editor, and openPoster then sets poster and view, which touch, photoCell and addSecondPhoto all
 * read. NATIVE graphics gives saved files and pixel reads real content.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Screens.await;
import static com.prisario.gallery.Screens.item;
import static com.prisario.gallery.Screens.next;
import static com.prisario.gallery.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import helper.TemplateLoader;

/** The photo editor's posters, from the editor's poster button, and the poster editor on a template. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateTest {

    private File[] pictures;
    private MainActivity main;
    private PhotoEditorActivity editor;
    private TemplateActivity poster;
    private TemplateViewGroup view;

    @Before
    public void putThePictures() throws Exception {
        TestDevice.install();
        pictures = TestDevice.putCameraAndTrip();
    }

    @After
    public void closeTheScreens() {
        Screens.closeAll();
    }

    /** Photos page, the newest picture, the preview's edit (after the access asked for), the poster button. */
    private RecyclerView openPosters() throws Exception {
        main = Screens.open(MainActivity.class, null);
        RecyclerView photos = main.findViewById(R.id.recycler_view);
        // Four items for three pictures; item 1 is the newest picture, IMG_3, which is why the
        // poster's slot later holds pictures[2].
        await(() -> photos.getAdapter().getItemCount() == 4);
        tap(item(photos, 1));
        PhotoPreviewActivity preview = next(main, PhotoPreviewActivity.class);
        tap(preview.findViewById(R.id.editImage));
        // The edit button first starts a screen for a result to ask for access; its intent and
        // request are read here.
        ShadowActivity.IntentForResult access = shadowOf(preview).getNextStartedActivityForResult();
        // Robolectric keeps started intents in a queue of their own, so the access intent is
        // removed from it too; the next intent read is then the editor's.
        shadowOf(preview).getNextStartedActivity();
        // Answering the access request with RESULT_OK lets the preview go on to the editor.
        shadowOf(preview).receiveResult(access.intent, Activity.RESULT_OK, null);
        editor = next(preview, PhotoEditorActivity.class);
        // The editor decodes its picture in the background, so the poster button is tapped only
        // after the bitmap exists.
        await(() -> editor.getEditBitmap() != null);
        tap(editor.findViewById(R.id.editor_poster));
        // The poster list is inflated on demand and its grid is filled from the server, so all
        // three conditions are waited for.
        await(() -> editor.findViewById(R.id.poster_list) != null && posterGrid() != null && posterGrid().getAdapter().getItemCount() > 0);
        return posterGrid();
    }

    private RecyclerView posterGrid() {
        // The search is limited to the poster list's container, so the grid found is the one
        // inside it.
        return ((ViewGroup) editor.findViewById(R.id.poster_list)).findViewById(R.id.recycler_view);
    }

    /** The first template downloaded by a tap, then opened by a second, the editor's picture in its first slot. */
    private void openPoster() throws Exception {
        openPoster(openPosters());
    }

    private void openPoster(RecyclerView grid) throws Exception {
        // The loader's first template is the one at grid position 0, and its unzip folder is where
        // the download lands.
        TemplateBean.Template first = TemplateLoader.load().get(0);
        // The first tap only downloads the template. The second tap, after slots.txt exists and no
        // download is still running, opens the poster screen.
        tap(item(grid, 0));
        await(() -> TestDevice.downloaded(new File(first.getUnzipPath(), "slots.txt")));
        tap(item(grid, 0));
        poster = next(editor, TemplateActivity.class);
        view = poster.findViewById(R.id.template_view);
        // The first slot is filled with the editor's picture, so the wait ends once that one photo
        // is decoded.
        await(() -> view.getPhotos().size() == 1 && view.getPhotos().get(0).getBitmap() != null);
    }

    /** A tap on the poster at its fractions x, y (the first template's slots: top half, bottom half). */
    private void touch(float x, float y) {
        // Idling first makes the view's size final before it is used to place the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        // x and y are fractions of the view: 0.25 lands in the top slot, 0.75 in the bottom one,
        // and 0.5 between them.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() * x, view.getHeight() * y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getWidth() * x, view.getHeight() * y, 0));
        // A down and an up at the same time and place make a tap; idling afterwards runs the click
        // handling it posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The photo panel's photo at position (0 is the camera), once the photos are read. */
    private View photoCell(int position) throws Exception {
        // Position 0 is the camera, then the pictures newest first: 2 is IMG_2 and 3 is IMG_1, as
        // the replace test confirms with pictures[0].
        RecyclerView list = poster.findViewById(R.id.list_photo);
        await(() -> list.getAdapter().getItemCount() > position);
        return item(list, position);
    }

    private void addSecondPhoto() throws Exception {
        tap(poster.findViewById(R.id.template_photo));
        tap(photoCell(2));
        // The second slot is counted only once its bitmap is decoded; the confirm tap then closes
        // the photo panel.
        await(() -> view.getPhotos().size() == 2 && view.getPhotos().get(1).getBitmap() != null);
        tap(poster.findViewById(R.id.iv_confirm));
    }

    @Test
    public void thePosterListShowsTheServersTemplatesAndAPickedOneOpensWithThePicture() throws Exception {
        RecyclerView grid = openPosters();
        // The grid holds the two templates the server lists.
        assertEquals(2, grid.getAdapter().getItemCount());
        openPoster(grid);
        assertEquals(pictures[2].getPath(), view.getPhotos().get(0).getRealPath());
        assertEquals(1, poster.getSelectedPhotos().size());
        // The list marks the template in use.
        assertNotNull(((FrameLayout) item(grid, 0).findViewById(R.id.item_container)).getForeground());
        assertNull(((FrameLayout) item(grid, 1).findViewById(R.id.item_container)).getForeground());
    }

    @Test
    public void aSecondPhotoAFilterAndSaveGiveANewPictureOnThePhotosPage() throws Exception {
        openPoster();
        addSecondPhoto();
        assertEquals(2, poster.getSelectedPhotos().size());
        tap(poster.findViewById(R.id.template_filter));
        tap(item(poster.findViewById(R.id.filter_set_recycler), 1));
        tap(item(poster.findViewById(R.id.filter_recycler), 0));
        String saved = Screens.save(poster, poster.findViewById(R.id.template_save));
        // The picture is the poster alone, in its shape.
        BitmapFactory.Options size = Screens.size(saved);
        // The saved picture keeps the view's aspect ratio within 0.02.
        assertEquals((float) view.getWidth() / view.getHeight(), (float) size.outWidth / size.outHeight, 0.02f);
        RecyclerView photos = main.findViewById(R.id.recycler_view);
        // Today's date and the poster join the photos page.
        await(() -> photos.getAdapter().getItemCount() == 6);
    }

    @Test
    public void replaceSwapsTheSelectedPhoto() throws Exception {
        openPoster();
        addSecondPhoto();
        // A touch on the top slot selects photo 0; replacing it with cell 3 swaps in IMG_1, both
        // in the view and in the selected photos list, which stays at two.
        touch(0.5f, 0.25f);
        tap(poster.findViewById(R.id.tool_replace));
        tap(photoCell(3));
        await(() -> view.getPhotos().get(0).getRealPath().equals(pictures[0].getPath()));
        assertEquals(pictures[0].getPath(), poster.getSelectedPhotos().get(0).getData());
        assertEquals(2, poster.getSelectedPhotos().size());
    }

    @Test
    public void aPresetOnASelectedPhotoChangesOnlyItAndWithNoneSelectedAll() throws Exception {
        openPoster();
        addSecondPhoto();
        List<StitchPhoto> photos = view.getPhotos();
        // A touch on the bottom slot selects photo 1, so the amber filter lands on it alone and
        // photo 0 keeps no filter.
        touch(0.5f, 0.75f);
        tap(poster.findViewById(R.id.tool_filter));
        tap(item(poster.findViewById(R.id.filter_set_recycler), 1));
        tap(item(poster.findViewById(R.id.filter_recycler), 1));
        assertEquals(R.drawable.filter_amber, photos.get(1).getFilter().getThumbRes());
        assertNull(photos.get(0).getFilter());

        // Closed, and a tap between the slots lets the photo go.
        tap(poster.findViewById(R.id.btn_confirm));
        // A touch between the slots clears the selection, so the poster-wide filter then gives
        // sunny to both photos.
        touch(0.5f, 0.5f);
        assertNull(view.getSelectedPhoto());
        tap(poster.findViewById(R.id.template_filter));
        tap(item(poster.findViewById(R.id.filter_set_recycler), 1));
        tap(item(poster.findViewById(R.id.filter_recycler), 0));
        for (StitchPhoto photo : photos) {
            assertEquals(R.drawable.filter_sunny, photo.getFilter().getThumbRes());
        }
    }

    @Test
    public void adjustReopensWithItsValues() throws Exception {
        openPoster();
        touch(0.5f, 0.25f);
        tap(poster.findViewById(R.id.tool_adjust));
        // The bar is child 1 of the filter container. The same bar object is checked later, so it
        // is reused across the two adjust panels.
        SeekBar bar = (SeekBar) ((ViewGroup) poster.findViewById(R.id.fl_filter_container)).getChildAt(1);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 40, true);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertNotNull(view.getPhotos().get(0).getAdjustFilter());
        tap(poster.findViewById(R.id.btn_confirm));

        // The whole poster's adjust starts afresh; the photo's comes back with its value.
        touch(0.5f, 0.5f);
        tap(poster.findViewById(R.id.template_filter));
        TabLayout tabs = poster.findViewById(R.id.tab_layout);
        tabs.selectTab(tabs.getTabAt(1));
        // With no photo selected, the poster-wide adjust opens without the photo's 40; selecting
        // the photo again brings its 40 back.
        assertNotEquals(40, bar.getProgress());
        tap(poster.findViewById(R.id.btn_confirm));
        touch(0.5f, 0.25f);
        tap(poster.findViewById(R.id.tool_adjust));
        assertEquals(40, bar.getProgress());
    }

    @Test
    public void theEditorsResultReplacesThePhotosFile() throws Exception {
        openPoster();
        touch(0.5f, 0.25f);
        tap(poster.findViewById(R.id.tool_edit));
        ShadowActivity.IntentForResult edit = shadowOf(poster).getNextStartedActivityForResult();
        // The edit tool starts the editor with request code 66, and its MOSAIC_PATH result becomes
        // the photo's real path.
        assertEquals(66, edit.requestCode);
        shadowOf(poster).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("MOSAIC_PATH", pictures[1].getPath()));
        assertEquals(pictures[1].getPath(), view.getPhotos().get(0).getRealPath());
    }

    @Test
    public void aDoodleConfirmedStaysAndOneCancelledGoes() throws Exception {
        openPoster();
        View doodle = poster.findViewById(R.id.draw_view);
        tap(poster.findViewById(R.id.template_doodle));
        // The stroke runs along y = 50 from x = 10 to 200, so pixel (100, 50) lies on it; an alpha
        // above 200 means it was drawn and kept.
        Screens.stroke(doodle, 10, 50, 200, 50);
        tap(poster.findViewById(R.id.btn_confirm));
        assertTrue(Color.alpha(Screens.pixel(doodle, 100, 50)) > 200);

        tap(poster.findViewById(R.id.template_doodle));
        Screens.stroke(doodle, 10, 150, 200, 150);
        tap(poster.findViewById(R.id.btn_cancel));
        // The cancelled stroke at y = 150 leaves no alpha, while the confirmed one at y = 50
        // survives.
        assertEquals(0, Color.alpha(Screens.pixel(doodle, 100, 150)));
        assertTrue(Color.alpha(Screens.pixel(doodle, 100, 50)) > 200);
    }

    /**
     * Within the version's interval the server is not asked; past it, a higher version has the
     * list fetched again; with no server the cached list stays.
     */
    @Test
    public void theListIsFetchedAgainOnlyPastTheIntervalForAHigherVersion() throws Exception {
        // Requests are answered from files by the part of the path after "/config/". A missing
        // name gets a 404 with length -1, which tells the server there is no body.
        Map<String, String> files = new HashMap<>();
        // Port 0 lets the system choose a free loopback port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = files.get(exchange.getRequestURI().getPath().replaceFirst(".*/config/", ""));
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length > 0 ? bytes.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The previous server property is kept and put back in the finally block, so later tests
        // see it unchanged.
        String standIn = System.getProperty("prisario.server");
        System.setProperty("prisario.server", "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
        try {
            String one = "{\"templates\": [{\"preview\": \"a.png\", \"template\": \"a.zip\"}]}";
            String two = "{\"templates\": [{\"preview\": \"a.png\", \"template\": \"a.zip\"}, {\"preview\": \"b.png\", \"template\": \"b.zip\"}]}";
            // The version file holds the version and the check interval in milliseconds; 3600000
            // is an hour.
            files.put("template_new_version_editor_lib.txt", "1&3600000");
            files.put("template_list_editor_lib.json", one);
            assertEquals(1, TemplateLoader.load().size());

            files.put("template_new_version_editor_lib.txt", "2&3600000");
            files.put("template_list_editor_lib.json", two);
            // The version rose to 2, yet the list keeps one template: the last check is within the
            // hour, so the server is not asked.
            assertEquals(1, TemplateLoader.load().size());

            // An hour and more since the last check: the version is asked again, and it is higher.
            RuntimeEnvironment.getApplication().getSharedPreferences("app_config", 0).edit()
                    .putLong("template_check_time", System.currentTimeMillis() - 3_700_000).commit();
            // The stored check time is set 3,700,000 ms back, which is past the 3,600,000 ms
            // interval, so the higher version causes a new fetch and two templates.
            assertEquals(2, TemplateLoader.load().size());

            // Past the interval with no answer from the server: the cached list still shows.
            server.stop(0);
            RuntimeEnvironment.getApplication().getSharedPreferences("app_config", 0).edit().putLong("template_check_time", 0).commit();
            // A check time of 0 is far past the interval, but the stopped server gives no answer,
            // so the two cached templates stay.
            assertEquals(2, TemplateLoader.load().size());
        } finally {
            System.setProperty("prisario.server", standIn);
            // Stopping here covers the case where an assertion fails before the server is stopped
            // above.
            server.stop(0);
        }
    }
}
