package f7;

/** The file types the editors save pictures as. */
public final class CollageFileUtils {

    /** The extensions: the first two are saved as JPEG, the third as PNG (with transparency kept). */
    public static final String[] FORMATS = {"jpg", "jpeg", "png"};

    private CollageFileUtils() {
    }
}
