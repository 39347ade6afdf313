package crop;

/** Hears whether a crop view could load its picture. */
public interface LoadListener {
    void onLoaded();

    void onError();
}
