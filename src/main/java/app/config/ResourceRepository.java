package app.config;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.prisario.photoeditor.entity.ResourceBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import download.DownloadManager;
import download.FrameConstants;
import downloader.DownloadListener;
import event.DecorateUpdateEvent;
import event.EventBus;
import event.ResourceUpdateEvent;

/**
 * The shop's lists of resource groups on the server (background/list.json, sticker/list.json):
 * the copy of the last one fetched, kept on the device, and the update from the server, told by
 * an event once the new copy is kept.
 */
public final class ResourceRepository {

    private static final String BACKGROUNDS = "background/list.json";
    private static final String DECORATES = "sticker/list.json";

    private ResourceRepository() {
    }

    public static Object loadBackgrounds() {
        return load(BACKGROUNDS);
    }

    public static Object loadDecorates() {
        return load(DECORATES);
    }

    public static void updateBackgrounds() {
        update(BACKGROUNDS, new ResourceUpdateEvent());
    }

    public static void updateDecorates() {
        update(DECORATES, new DecorateUpdateEvent());
    }

    /** Where the copy of a list is kept, apart from the groups the editors list. */
    private static String keptPath(String list) {
        return FrameConstants.DOWNLOAD_DIR + "shop/" + list;
    }

    /** The list kept on the device, or null when none is. */
    private static ResourceBean load(String list) {
        try (Reader reader = new InputStreamReader(new FileInputStream(keptPath(list)), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, ResourceBean.class);
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }

    /** Fetches the list into a new file, which replaces the kept copy once it is whole. */
    private static void update(String list, Object event) {
        File fresh = new File(keptPath(list) + ".new");
        DownloadManager.startDownload(FrameConstants.BASE_URL + list, fresh.getPath(), false, new DownloadListener() {
            @Override
            public void onDownloadStart(String key) {
            }

            @Override
            public void onDownloadProgress(String key, long done, long total) {
            }

            @Override
            public void onDownloadEnd(String key, int status) {
                // No answer leaves the kept copy as it is.
                if (status == 0 && fresh.renameTo(new File(keptPath(list)))) {
                    EventBus.getInstance().post(event);
                }
            }
        });
    }
}
