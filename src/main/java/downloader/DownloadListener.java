package downloader;

/** Hears a download of DownloadManager on the main thread: its start, progress and end. */
public interface DownloadListener {

    void onDownloadStart(String key);

    void onDownloadProgress(String key, long done, long total);

    /** status 0: downloaded; 2: failed. */
    void onDownloadEnd(String key, int status);
}
