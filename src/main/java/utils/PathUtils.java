package utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import helper.AppConfig;
import util.ApplicationHelper;

public final class PathUtils {

    /** Where the app's own resources lie, as a URI Glide reads: a local item's path is relative to it. */
    public static final String rootPath = "file:///android_asset/";

    private PathUtils() {
    }

    /** Whether the album at path is locked behind the app's password. */
    public static boolean isLocked(String path) {
        return path != null && AppConfig.getInstance().isAlbumLocked(path);
    }

    /** The file name at path without its extension: "a/IMG_1.jpg" gives "IMG_1". */
    /** The app's own folder of that name, among its files (such as the cutout's stickers, "CustomSticker"). */
    public static String getDirectory(String name) {
        return new File(ApplicationHelper.getInstance().getApplication().getFilesDir(), name).getPath();
    }

    /** The app's cache folder, ending with a separator. */
    public static String getCacheDir() {
        return ApplicationHelper.getInstance().getApplication().getCacheDir().getPath() + "/";
    }

    /** The name of the file at path. */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    public static String getBaseName(String path) {
        return new File(path).getName().replaceFirst("\\.[^.]*$", "");
    }

    /** The roots of the device's storage volumes: the shared storage, then SD cards. */
    public static List<String> getPaths(Context context) {
        List<String> paths = new ArrayList<>();
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        for (File dir : context.getExternalFilesDirs(null)) {
            // An app directory sits at ROOT/Android/data/PACKAGE/files on each volume.
            if (dir != null && Environment.isExternalStorageRemovable(dir)) {
                paths.add(dir.getParentFile().getParentFile().getParentFile().getParent());
            }
        }
        return paths;
    }

    /** What is known of a storage volume: size is its free space, in bytes. */
    public static final class StorageInfo {
        public final long size;

        StorageInfo(long size) {
            this.size = size;
        }
    }

    /** The free space of the storage volume at path (one of getPaths). */
    public static StorageInfo getStorageInfo(String path) {
        return new StorageInfo(new StatFs(path).getAvailableBytes());
    }
}
