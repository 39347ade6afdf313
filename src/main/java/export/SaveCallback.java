/*
 * Callback receiving whether a bitmap save succeeded and its file path.
 */
package export;

public interface SaveCallback {
    void onResult(boolean ok, String path);
}
