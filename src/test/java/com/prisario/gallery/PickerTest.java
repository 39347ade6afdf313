/*
 * Robolectric tests for the picker other apps open to choose a picture, on a test device with two
 * camera pictures, one trip picture and a short video. openPicker can grant READ_MEDIA_IMAGES and
 * then opens PickPhotoActivity with an image pick intent. tab builds a pager page and returns its
 * grid, and pathOf maps a returned content URI back to its file path through the store's DATA
 * column. The tests check intent resolution, a pick from the photos tab, a pick relayed from an
 * album screen, the path taken when permission is refused, and that a destroyed tab leaves the
 * pager.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Screens.await;
import static com.prisario.gallery.Screens.item;
import static com.prisario.gallery.Screens.next;
import static com.prisario.gallery.Screens.tap;
import static com.prisario.gallery.Screens.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.activity.PickImageActivity;
import com.prisario.gallery.activity.PickPhotoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import adapter.PagerItemAdapter;
import ui.ViewPage;

/** The picker another app opens to get a picture. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /**
     * The only picture in the Trip folder, so the Trip album is expected to list just this one.
     */
    private File trip;

    @Before
    public void putPicturesOnTheDevice() throws Exception {
        TestDevice.install();
        TestDevice.putPicture("DCIM/Camera/IMG_1.jpg", 0xFF0000);
        TestDevice.putPicture("DCIM/Camera/IMG_2.jpg", 0x00FF00);
        trip = TestDevice.putPicture("Pictures/Trip/IMG_3.jpg", 0x0000FF);
        // The video is 16 zero bytes placed in the camera folder; the photos tab is still expected
        // to list only the three pictures.
        File video = File.createTempFile("clip", ".mp4");
        Files.write(video.toPath(), new byte[16]);
        TestDevice.put(video, "DCIM/Camera/VID_1.mp4");
    }

    @After
    public void closeTheScreens() {
        Screens.closeAll();
    }

    private static PickPhotoActivity openPicker(boolean granted) {
        // Without the grant the picker lacks read permission and asks for it when it opens.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        }
        return Screens.open(PickPhotoActivity.class, new Intent(Intent.ACTION_PICK).setType("image/*"));
    }

    /** The grid of the picker's tab at position. */
    private static RecyclerView tab(PickPhotoActivity picker, int position) {
        // instantiateItem returns the page for that position; its createView gives the view whose
        // recycler_view holds that tab's grid.
        PagerItemAdapter adapter = (PagerItemAdapter) ((ViewPager) picker.findViewById(R.id.viewPager)).getAdapter();
        return ((ViewPage) adapter.instantiateItem((View) picker.findViewById(R.id.viewPager), position)).createView().findViewById(R.id.recycler_view);
    }

    private static String pathOf(Uri uri) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // Fails if the URI has no store row, before the path is read from the first row.
            assertTrue(cursor.moveToFirst());
            return cursor.getString(0);
        }
    }

    @Test
    public void pickAndGetContentOfPicturesOpenThePicker() {
        PackageManager manager = RuntimeEnvironment.getApplication().getPackageManager();
        // Both intents are matched with MATCH_DEFAULT_ONLY, so the picker must answer them as a
        // default choice: the image type in both, plus the openable category for GET_CONTENT.
        for (Intent intent : new Intent[]{new Intent(Intent.ACTION_PICK).setType("image/*"),
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)}) {
            assertEquals(PickPhotoActivity.class.getName(), manager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        }
    }

    @Test
    public void aTapOnTheirPhotosTabReturnsThePicturesUri() throws Exception {
        PickPhotoActivity picker = openPicker(true);
        RecyclerView photos = tab(picker, 0);
        // Three, the pictures only; the video in the camera folder is not listed.
        await(() -> photos.getAdapter().getItemCount() == 3);
        tap(item(photos, 0));
        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The read grant flag lets the calling app open the returned URI.
        assertTrue((shadow.getResultIntent().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The URI is resolved to its path, and that file must exist on the device.
        assertTrue(new File(pathOf(shadow.getResultIntent().getData())).exists());
    }

    @Test
    public void anAlbumOfTheAlbumsTabOpensItsPicturesWhoseTapIsPassedOn() throws Exception {
        PickPhotoActivity picker = openPicker(true);
        assertEquals("Albums", ((ViewPager) picker.findViewById(R.id.viewPager)).getAdapter().getPageTitle(1));
        RecyclerView albums = tab(picker, 1);
        await(() -> albums.getAdapter().getItemCount() > 0);
        Screens.tapText(albums, "Trip");
        // Robolectric only records the start of the album screen, so the test opens
        // PickImageActivity itself with the recorded intent.
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(5, request.requestCode);
        Intent started = request.intent;
        PickImageActivity album = Screens.open(PickImageActivity.class, started);
        RecyclerView pictures = album.findViewById(R.id.recyclerView);
        await(() -> pictures.getAdapter().getItemCount() == 1);
        tap(item(pictures, 0));
        assertTrue(album.isFinishing());
        Intent result = shadowOf(album).getResultIntent();
        assertEquals(trip.getAbsolutePath(), pathOf(result.getData()));

        // The album's result is fed back under the recorded intent; the picker then finishes and
        // passes the same URI on to its own caller.
        shadowOf(picker).receiveResult(started, Activity.RESULT_OK, result);
        assertTrue(picker.isFinishing());
        assertEquals(result.getData(), shadowOf(picker).getResultIntent().getData());
    }

    @Test
    public void withoutThePermissionThePickerAsksAndClosesIfRefused() throws Exception {
        PickPhotoActivity picker = openPicker(false);
        assertEquals(2000, shadowOf(picker).getLastRequestedPermission().requestCode);
        // The refusal is delivered directly, with the request code the picker used, 2000.
        picker.onRequestPermissionsResult(2000, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        // The refusal dialog's Settings button leads to the app's details screen; when that
        // returns cancelled and the permission is still missing, the picker closes.
        tapDialog("Settings");
        Intent settings = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(picker).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aDestroyedTabLeavesThePager() {
        PickPhotoActivity picker = openPicker(true);
        ViewPager pager = picker.findViewById(R.id.viewPager);
        ViewPage photos = (ViewPage) pager.getAdapter().instantiateItem((View) pager, 0);
        // While the page is instantiated its view is a child of the pager; after destroyItem the
        // same page's view has no parent.
        assertTrue(photos.createView().getParent() == pager);
        pager.getAdapter().destroyItem((View) pager, 0, photos);
        assertEquals(null, photos.createView().getParent());
    }
}
