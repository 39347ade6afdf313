package common;

import android.os.Environment;

import java.io.File;

/** Where the app puts what it makes on a storage volume. */
public final class StorageEnv {

    private StorageEnv() {
    }

    /**
     * The folder new albums go in, relative to a storage root: it starts with a separator, so
     * root + getRelativeDir() is a path.
     */
    public static String getRelativeDir() {
        return File.separator + Environment.DIRECTORY_PICTURES;
    }

    /** The folder downloaded subtitles are saved in: Subtitles in the device's Download folder. */
    public static String getSubtitleDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Subtitles").getAbsolutePath();
    }
}
