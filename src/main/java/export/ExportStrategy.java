package export;

import android.content.ContentResolver;

import java.io.IOException;
import java.io.OutputStream;

import data.MediaRepository;
import util.ApplicationHelper;

/**
 * One way of writing a saved picture: openStream gives where its bytes go; closeStream ends the
 * write, and on success tells the photo editor's lists of the new picture, on failure takes away
 * what was begun.
 */
public abstract class ExportStrategy {

    protected final ExportItem item;

    protected ExportStrategy(ExportItem item) {
        this.item = item;
    }

    /** Null when there is nowhere to write. */
    public abstract OutputStream openStream() throws IOException;

    public void closeStream(OutputStream stream, boolean success) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            success = false;
        }
        if (success) {
            onWritten();
            MediaRepository.getInstance().onPhotoChanged(PhotoExporter.toPhoto(item));
        } else {
            onFailed();
        }
    }

    protected abstract void onWritten();

    protected abstract void onFailed();

    protected static ContentResolver resolver() {
        return ApplicationHelper.getInstance().getApplication().getContentResolver();
    }
}
