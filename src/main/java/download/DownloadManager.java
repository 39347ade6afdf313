package download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import com.prisario.gallery.R;

import downloader.AppCleaner;
import downloader.DownloadListener;
import executor.TaskExecutor;
import helper.DownloadRecords;
import util.ToastUtils;

/**
 * Talks to the maker's servers: the check for a newer version of the app, and the downloads of
 * the editors' resources.
 */
public final class DownloadManager {

    /** Version code of the newest version the update check found, or 0 when none is newer. */
    private static volatile int newVersionCode;

    /** The listeners of each download running, by its key (for a download by URL, the URL). */
    private static final Map<String, List<DownloadListener>> running = new HashMap<>();

    private DownloadManager() {
    }

    /**
     * The setting "prisario.server", when set, points the server URLs the code names at another
     * host (such as this machine's stand-in server): the path stays, the scheme and host change.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("prisario.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        URL original = toUrl(url);
        return server + original.getFile();
    }

    private static URL toUrl(String url) {
        try {
            return new URL(url);
        } catch (java.net.MalformedURLException e) {
            throw new IllegalArgumentException(url, e);
        }
    }

    /**
     * Reads the update file at url in the background. Its versionCode element names the newest
     * version; when that is above currentVersion, getNewVersionCode() returns it.
     */
    public static void checkUpdate(int currentVersion, String url) {
        new Thread(() -> {
            try {
                int latest = readVersionCode(serverUrl(url));
                newVersionCode = latest > currentVersion ? latest : 0;
            } catch (Exception e) {
                // No answer from the server: the check is tried again at the next start.
                newVersionCode = 0;
            }
        }, "update-check").start();
    }

    public static int getNewVersionCode() {
        return newVersionCode;
    }

    private static int readVersionCode(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) toUrl(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "versionCode".equals(parser.getName())) {
                    return Integer.parseInt(parser.nextText().trim());
                }
            }
            return 0;
        } finally {
            connection.disconnect();
        }
    }

    /** 0: not downloaded; 2: downloading; 3: downloaded, its file at savePath. */
    public static synchronized int getState(String url, String savePath) {
        if (running.containsKey(url)) {
            return 2;
        }
        return new File(savePath).exists() ? 3 : 0;
    }

    /** The state of the resource at key under FrameConstants.BASE_URL, kept at the same place under DOWNLOAD_DIR. */
    public static int getState(String key) {
        return getState(key, FrameConstants.DOWNLOAD_DIR + key);
    }

    /** The state of version of the package key (key.version.zip, unzipped beside it). */
    public static int getStatus(String key, int version) {
        return getState(key, versionPath(key, version) + ".zip");
    }

    /** Where version of the package key is unzipped. */
    public static String versionPath(String key, int version) {
        return FrameConstants.DOWNLOAD_DIR + key + "." + version;
    }

    /** Downloads the resource at key (see getState(key)); its listener hears of it by the key. */
    public static void startDownload(String key, DownloadListener listener) {
        start(key, FrameConstants.BASE_URL + key, FrameConstants.DOWNLOAD_DIR + key, false, listener);
    }

    /** Downloads version of the package key, from key.zip on the server; its listener hears of it by the key. */
    public static void startDownload(String key, int version, boolean unzip, DownloadListener listener) {
        start(key, FrameConstants.BASE_URL + key + ".zip", versionPath(key, version) + ".zip", unzip, listener);
    }

    /** Tells the user that a download failed. */
    public static void showDownloadFailed(Context context) {
        ToastUtils.show(context, R.string.download_failed);
    }

    /**
     * Downloads url to savePath in the background, and when unzip, unzips it into the folder of
     * the same name without its extension. The listener hears of the start, the progress and the
     * end (0 done, 2 failed) on the main thread. A download already running only takes the
     * listener on.
     */
    public static void startDownload(String url, String savePath, boolean unzip, DownloadListener listener) {
        start(url, url, savePath, unzip, listener);
    }

    private static void start(String key, String url, String savePath, boolean unzip, DownloadListener listener) {
        synchronized (DownloadManager.class) {
            boolean started = running.containsKey(key);
            running.computeIfAbsent(key, k -> new ArrayList<>()).add(listener);
            if (started) {
                return;
            }
        }
        tell(key, l -> l.onDownloadStart(key));
        TaskExecutor.getInstance().execute(() -> {
            int status = 0;
            try {
                fetch(key, url, savePath);
                if (unzip) {
                    DownloadRecords.unzip(savePath, savePath.substring(0, savePath.lastIndexOf('.')));
                }
            } catch (IOException e) {
                new File(savePath).delete();
                status = 2;
            }
            int end = status;
            new Handler(Looper.getMainLooper()).post(() -> {
                Set<DownloadListener> listeners = listenersOf(key);
                synchronized (DownloadManager.class) {
                    running.remove(key);
                }
                for (DownloadListener l : listeners) {
                    l.onDownloadEnd(key, end);
                }
            });
        });
    }

    /** Reads url into a file beside savePath, which becomes savePath once it is whole. */
    private static void fetch(String key, String url, String savePath) throws IOException {
        File part = new File(savePath + ".part");
        part.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) toUrl(serverUrl(url)).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            long total = connection.getContentLengthLong();
            DownloadRecords.copy(in, out, done -> tell(key, l -> l.onDownloadProgress(key, done, total)));
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(new File(savePath))) {
            throw new IOException("cannot keep " + savePath);
        }
    }

    /** Tells the download's listeners, on the main thread. */
    private static void tell(String key, Consumer<DownloadListener> message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (DownloadListener l : listenersOf(key)) {
                message.accept(l);
            }
        });
    }

    /** Who hears the download of key: who started or joined it, and the cells registered for it with AppCleaner. */
    private static Set<DownloadListener> listenersOf(String key) {
        Set<DownloadListener> listeners;
        synchronized (DownloadManager.class) {
            listeners = new LinkedHashSet<>(running.getOrDefault(key, new ArrayList<>()));
        }
        listeners.addAll(AppCleaner.getListeners(key));
        return listeners;
    }
}
