/*
 * Checks a fresh start: Robolectric's application is MyApplication, and two pictures written to
 * different folders are found by MediaRepository. The repository lists an "All photos" album first
 * with both pictures, plus one album for each folder. The main screen then opens with the title
 * "Gallery".
 */
package com.prisario.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.base.MyApplication;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import data.MediaRepository;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void closeTheScreens() {
        Screens.closeAll();
    }

    @Test
    public void appStartsWithTheDevicesPicturesAndOpensItsLauncher() throws Exception {
        // Checked before the device is installed, so this is the application Robolectric created
        // itself.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        TestDevice.install();
        File camera = TestDevice.putPicture("DCIM/Camera/IMG_1.jpg", 0xFF0000);
        File trip = TestDevice.putPicture("Pictures/Trip/IMG_2.jpg", 0x0000FF);

        List<String> paths = new ArrayList<>();
        for (Photo photo : MediaRepository.getInstance().getAllPhotos()) {
            paths.add(photo.getData());
        }
        assertEquals(2, paths.size());
        assertTrue(paths.contains(camera.getAbsolutePath()) && paths.contains(trip.getAbsolutePath()));

        List<Album> albums = MediaRepository.getInstance().getAlbums();
        // Three albums: "All photos" and one for each of the two folders.
        assertEquals(3, albums.size());
        assertEquals(Album.ALL_PHOTOS_BUCKET_ID, albums.get(0).getBucketId());
        assertEquals("All photos", albums.get(0).getBucketDisplayName());
        assertEquals(2, MediaRepository.getInstance().getAlbumPhotos(albums.get(0)).size());
        // The second album holds one picture; which folder it belongs to is not checked.
        assertEquals(1, MediaRepository.getInstance().getAlbumPhotos(albums.get(1)).size());

        MainActivity activity = Screens.open(MainActivity.class, null);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Gallery", toolbar.getTitle().toString());
    }
}
