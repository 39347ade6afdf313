package doodle;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import download.DownloadManager;

/**
 * The patterns of the doodle's pattern pen: those among the assets (doodle/), then those on the
 * resource server (the package doodle/NAME.zip, previewed as doodle/preview/NAME.png), version 1.
 */
public final class ColorListProvider {

    private static ColorListProvider instance;

    private final List<DownloadItem> items = new ArrayList<>();

    private ColorListProvider() {
        for (String name : new String[]{"dots", "stripes"}) {
            items.add(new DownloadItem(name, 0, name, "doodle/" + name, false));
        }
        items.add(new DownloadItem("doodle/waves", 1, "waves.png", DownloadManager.versionPath("doodle/waves", 1), true));
    }

    public static synchronized ColorListProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ColorListProvider();
        }
        return instance;
    }

    public List<DownloadItem> getDownloadItems() {
        return items;
    }
}
