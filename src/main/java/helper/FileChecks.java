package helper;

import java.io.File;

public final class FileChecks {

    private FileChecks() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** The last part of a URL or path: "a/b/frame.zip" gives "frame.zip", or "frame" without its extension. */
    public static String getFileName(String url, boolean withExtension) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        return withExtension || name.lastIndexOf('.') < 0 ? name : name.substring(0, name.lastIndexOf('.'));
    }
}
