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
        return !image.isImage() || image.isGif();
    }

    /** The media store's bucket of the file at path: its folder's, as the media store computes it. */
    public static int getBucketId(String path) {
        return new File(path).getParentFile().getAbsolutePath().toLowerCase().hashCode();
    }

    public static boolean isVideo(ImageEntity image) {
        return image.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    }

    /** Where a new album of that name goes on the shared storage. */
    public static File getDefaultFolder(String name) {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + StorageEnv.getRelativeDir(), name);
    }
}
