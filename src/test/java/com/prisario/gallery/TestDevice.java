package com.prisario.gallery;

import android.app.AppOpsManager;
import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.prisario.stub.LocalServer;
import com.prisario.stub.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import download.DownloadManager;
import download.FrameConstants;
import ui.UiConfig;

/**
 * The device the app runs on: its media provider (the stand-in from stubs/), the stand-in server,
 * and files put on its storage as a phone would hold them, each known to the media store.
 */
public final class TestDevice {

    private TestDevice() {
    }

    public static void install() throws Exception {
        // The tests tap faster than a person, and the guard's last tap outlives each test's clock.
        UiConfig.getInstance().setEnabled(false);
        // The shared storage is mounted, as a volume of the user's.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("0");
        // The app has no access to all files: it writes new pictures through the media store.
        android.app.Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // FileProvider keeps the folders of the app it first served; each test's app has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        LocalServer.start(new File("stubs/www"));
        // Nothing is downloaded yet (the download folder, named once, outlives a test).
        File downloads = new File(FrameConstants.DOWNLOAD_DIR);
        if (downloads.exists()) {
            try (Stream<Path> files = Files.walk(downloads.toPath())) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
    }

    /** Whether the file is there and every download has ended: its end reaches the screens after its last file. */
    public static boolean downloaded(File file) {
        try {
            Field running = DownloadManager.class.getDeclaredField("running");
            running.setAccessible(true);
            return file.isFile() && ((Map<?, ?>) running.get(null)).isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The free room of the device's storage, in megabytes. */
    public static void freeStorage(int megabytes) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), megabytes * 256, megabytes * 256, megabytes * 256);
    }

    /** Copies file to relativePath under the device's storage and lets the media store know it. */
    public static File put(File file, String relativePath) throws IOException {
        File target = new File(Environment.getExternalStorageDirectory(), relativePath);
        target.getParentFile().mkdirs();
        Files.copy(file.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        return target;
    }

    /** Has the media store read every file it knows again, as the system's scanner would after a change. */
    public static void rescan() {
        ContentValues values = new ContentValues();
        try (android.database.Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Files.getContentUri("external"), new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            while (cursor.moveToNext()) {
                values.put(MediaStore.MediaColumns.DATA, cursor.getString(0));
                RuntimeEnvironment.getApplication().getContentResolver().update(MediaStore.Files.getContentUri("external"),
                        values, MediaStore.MediaColumns.DATA + " = ?", new String[]{cursor.getString(0)});
            }
        }
    }

    /** IMG_1 and IMG_2 in DCIM/Camera, then IMG_3 in Pictures/Trip, taken in that order 100 s apart. */
    public static File[] putCameraAndTrip() throws IOException {
        File[] pictures = {putPicture("DCIM/Camera/IMG_1.jpg", 0xFF0000), putPicture("DCIM/Camera/IMG_2.jpg", 0x00FF00),
                putPicture("Pictures/Trip/IMG_3.jpg", 0x0000FF)};
        for (int i = 0; i < pictures.length; i++) {
            pictures[i].setLastModified(1_000_000_000_000L + 100_000L * i);
        }
        rescan();
        return pictures;
    }

    /** A small one-coloured JPEG picture at relativePath on the device. */
    public static File putPicture(String relativePath, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 40; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = File.createTempFile("picture", ".jpg");
        ImageIO.write(image, "jpg", file);
        return put(file, relativePath);
    }
}
