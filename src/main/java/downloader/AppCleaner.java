package downloader;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The cells that show a resource's download, by the resource's key: DownloadManager tells them of
 * every download of that key, whoever started it. An editor empties it as it closes.
 */
public final class AppCleaner {

    private static final Map<String, Set<DownloadListener>> listeners = new HashMap<>();

    private AppCleaner() {
    }

    public static synchronized void register(String key, DownloadListener listener) {
        listeners.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(listener);
    }

    public static synchronized Set<DownloadListener> getListeners(String key) {
        Set<DownloadListener> set = listeners.get(key);
        return set == null ? new LinkedHashSet<>() : new LinkedHashSet<>(set);
    }

    public static synchronized void clear() {
        listeners.clear();
    }
}
