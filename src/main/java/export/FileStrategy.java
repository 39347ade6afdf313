package export;

import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes the picture's file at its path, then puts it in the media store. */
public class FileStrategy extends ExportStrategy {

    public FileStrategy(ExportItem item) {
        super(item);
    }

    @Override
    public OutputStream openStream() throws IOException {
        return new FileOutputStream(item.getPath());
    }

    @Override
    protected void onWritten() {
        resolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PhotoExporter.toContentValues(item));
    }

    @Override
    protected void onFailed() {
        new File(item.getPath()).delete();
    }
}
