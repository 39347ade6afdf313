package helper;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public final class FileChecks {

    private FileChecks() {
    }

    /** The names in the folder, sorted; none when there is no folder. */
    public static List<String> list(String dir) {
        String[] names = new File(dir).list();
        if (names == null) {
            return List.of();
        }
        Arrays.sort(names);
        return Arrays.asList(names);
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
