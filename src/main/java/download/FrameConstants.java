package download;

/** Where the editors' resources (frames, templates, stickers, filters) are downloaded from. */
public final class FrameConstants {

    /** The maker's resource server; DownloadManager.serverUrl points it at this machine's stand-in. */
    public static final String BASE_URL = "https://resource.example/photoeditor/";

    private FrameConstants() {
    }
}
