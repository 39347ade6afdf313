package download;

import util.ApplicationHelper;

/** Where the editors' resources (frames, templates, stickers, filters) are downloaded from. */
public final class FrameConstants {

    /** The maker's resource server; DownloadManager.serverUrl points it at this machine's stand-in. */
    public static final String BASE_URL = "https://resource.example/photoeditor/";

    /** Where downloaded resources are kept, among the app's own files. */
    public static final String DOWNLOAD_DIR = ApplicationHelper.getInstance().getApplication().getFilesDir() + "/download/";

    /** Where the server keeps the previews of the pen patterns to download, by name. */
    public static final String previewPath = BASE_URL + "doodle/preview/";

    private FrameConstants() {
    }
}
