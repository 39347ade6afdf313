package download;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Talks to the maker's servers: the check for a newer version of the app. */
public final class DownloadManager {

    /** Version code of the newest version the update check found, or 0 when none is newer. */
    private static volatile int newVersionCode;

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
}
