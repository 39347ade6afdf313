package export;

import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Has the media store make the picture's file (in its folder relative to the storage volume) and
 * writes it through the store, as an app without access to the files themselves must.
 */
public class MediaStoreStrategy extends ExportStrategy {

    private Uri uri;

    public MediaStoreStrategy(ExportItem item) {
        super(item);
    }

    @Override
    public OutputStream openStream() throws IOException {
        uri = resolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PhotoExporter.toContentValues(item));
        return uri == null ? null : resolver().openOutputStream(uri);
    }

    @Override
    protected void onWritten() {
    }

    @Override
    protected void onFailed() {
        if (uri != null) {
            resolver().delete(uri, null, null);
        }
    }
}
