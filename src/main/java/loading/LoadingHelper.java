package loading;

/**
 * The app's loading indicator. The waits on the subtitle server show theirs as a SubtitleDialog,
 * which closes itself, and nothing else shows one: hide has nothing left to close.
 */
public final class LoadingHelper {

    private LoadingHelper() {
    }

    public static void hide() {
    }
}
