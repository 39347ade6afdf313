package cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import download.DownloadManager;
import helper.DownloadRecords;

/**
 * A file of the resource server kept in the app's cache (getLocalPath()): read from the cached
 * copy, fetched from the server (getRemoteUrl()) when there is none or the policy asks for it,
 * and kept when newer than the cached copy.
 */
public abstract class CacheHandler {

    private boolean updated;

    protected abstract String getConfigPath();

    protected abstract String getRemoteUrl();

    protected abstract String getLocalPath();

    protected abstract Object loadFromStream(InputStream inputStream);

    /** The cached copy, or the server's where it is newer; null when neither can be read. */
    public Object load(CachePolicy policy) {
        File local = new File(getLocalPath());
        Object cached = read(local);
        updated = false;
        if (cached == null || policy.shouldUpdate(cached)) {
            File fetched = new File(local.getPath() + ".new");
            if (fetch(getRemoteUrl(), fetched)) {
                Object remote = read(fetched);
                if (remote != null && (cached == null || policy.compare(remote, cached) > 0)) {
                    updated = fetched.renameTo(local);
                    cached = remote;
                }
                policy.onCacheUpdated(System.currentTimeMillis());
            }
            fetched.delete();
        }
        return cached;
    }

    /** Whether the last load kept a newer copy from the server. */
    public boolean isUpdated() {
        return updated;
    }

    private Object read(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return loadFromStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes the file at url (on this machine's stand-in when set, see DownloadManager.serverUrl) to file. */
    public static boolean fetch(String url, File file) {
        file.getParentFile().mkdirs();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(DownloadManager.serverUrl(url)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                DownloadRecords.copy(in, out, null);
            } finally {
                connection.disconnect();
            }
            return true;
        } catch (Exception e) {
            file.delete();
            return false;
        }
    }
}
