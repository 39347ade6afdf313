package startup;

/**
 * Sets up the libraries the app uses before its first screen. Those of this build (Glide, Lottie,
 * and the photo editor through data.MediaRepository.init) set themselves up on first use.
 */
public final class LibraryInitializer {

    private LibraryInitializer() {
    }

    public static void init() {
    }
}
