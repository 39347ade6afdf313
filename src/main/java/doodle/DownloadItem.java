package doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * A pattern of the doodle's pattern pen: a folder with its "icon" and its "pattern" picture, among
 * the assets (path relative to them) or, for one from the resource server, downloaded (path to the
 * unzipped folder, key and version naming the package).
 */
public class DownloadItem {

    private final String key;
    private final int version;
    private final String name;
    private final String path;
    private final boolean remote;

    public DownloadItem(String key, int version, String name, String path, boolean remote) {
        this.key = key;
        this.version = version;
        this.name = name;
        this.path = path;
        this.remote = remote;
    }

    public String getKey() {
        return key;
    }

    public int getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isRemote() {
        return remote;
    }

    /** The pattern's picture, or null when it cannot be read. */
    public Bitmap loadPattern(Context context) {
        if (remote) {
            return BitmapFactory.decodeFile(path + "/pattern");
        }
        try (InputStream in = context.getAssets().open(path + "/pattern")) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
