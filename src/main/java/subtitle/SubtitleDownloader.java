package subtitle;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.lb.country.Language;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import callback.SubtitleDownloadCallback;
import download.DownloadManager;
import executor.TaskExecutor;
import util.ListUtil;

/**
 * The subtitle server's client. Its search (SERVER_URL + "search?name=NAME&languages=en,fr")
 * answers a line "language TAB file name TAB size" for each subtitle of the name's video in those
 * languages; SERVER_URL + "LANGUAGE/FILE NAME" is the file. Both calls run in the background and
 * answer on the main thread; the setting "prisario.server" points SERVER_URL at another host
 * (DownloadManager.serverUrl).
 */
public final class SubtitleDownloader {

    static final String SERVER_URL = "https://subtitle.example/subtitles/";

    private SubtitleDownloader() {
    }

    /** Finds the request's subtitles: none when the server cannot be reached. */
    public static void search(Activity activity, SubtitleRequest request, SubtitleDownloadCallback callback) {
        TaskExecutor.getInstance().execute(() -> {
            ArrayList<SubtitleInfo> subtitles = new ArrayList<>();
            List<String> codes = ListUtil.convert((List<Language>) request.getLanguages(), Language::getCode);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    open(request, "search?name=" + Uri.encode(request.getFileName()) + "&languages=" + Uri.encode(TextUtils.join(",", codes))), "UTF-8"))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    String[] fields = line.split("\t");
                    if (fields.length < 3) {
                        continue;
                    }
                    try {
                        subtitles.add(new SubtitleInfo(fields[0], fields[1], Long.parseLong(fields[2])));
                    } catch (NumberFormatException e) {
                        // a line whose size is not a number is skipped
                    }
                }
            } catch (IOException e) {
                subtitles.clear();
            }
            activity.runOnUiThread(() -> callback.onSubtitlesLoaded(request, subtitles));
        });
    }

    /** Saves the subtitle in folder: the callback gets the file's path, or null when it failed. */
    public static void download(Activity activity, SubtitleRequest request, SubtitleInfo info, String folder, SubtitleDownloadCallback callback) {
        TaskExecutor.getInstance().execute(() -> {
            File file = new File(folder, info.getFileName());
            String path = file.getAbsolutePath();
            if (!isInside(file, folder)) {
                activity.runOnUiThread(() -> callback.onSubtitleDownloaded(request, info, null));
                return;
            }
            file.getParentFile().mkdirs();
            try (InputStream in = open(request, Uri.encode(info.getLanguage()) + "/" + Uri.encode(info.getFileName()));
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int count = in.read(buffer); count != -1; count = in.read(buffer)) {
                    out.write(buffer, 0, count);
                }
            } catch (IOException e) {
                file.delete();
                path = null;
            }
            String result = path;
            activity.runOnUiThread(() -> callback.onSubtitleDownloaded(request, info, result));
        });
    }

    private static boolean isInside(File file, String folder) {
        try {
            return file.getCanonicalPath().startsWith(new File(folder).getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private static InputStream open(SubtitleRequest request, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(DownloadManager.serverUrl(SERVER_URL + path)).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("User-Agent", request.getUserAgent());
        return connection.getInputStream();
    }
}
