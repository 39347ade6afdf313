package common;

import android.os.Environment;
import android.provider.MediaStore;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

public final class ImageTypeUtils {

    private ImageTypeUtils() {
    }

    /** Whether the grid marks the item with its type: a video (with its length) or a GIF. */
    public static boolean hasTypeLabel(ImageEntity image) {
        return !image.isImage() || "image/gif".equals(image.getMimeType());
    }

    public static boolean isVideo(ImageEntity image) {
        return image.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    }

    /** Where a new album of that name goes on the shared storage. */
    public static File getDefaultFolder(String name) {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + StorageEnv.getRelativeDir(), name);
    }
}
