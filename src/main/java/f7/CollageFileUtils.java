package f7;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.photoeditor.entity.Photo;

import java.util.List;

/** The file types the editors save pictures as, and the files of the photos they are given. */
public final class CollageFileUtils {

    /** The extensions: the first two are saved as JPEG, the third as PNG (with transparency kept). */
    public static final String[] FORMATS = {"jpg", "jpeg", "png"};

    private CollageFileUtils() {
    }

    /** PNG when one of the photos is a PNG picture (it may be see-through), else JPEG. */
    public static String getSaveFormat(List<Photo> photos) {
        for (Photo photo : photos) {
            if (photo.getData().toLowerCase().endsWith("." + FORMATS[2])) {
                return FORMATS[2];
            }
        }
        return FORMATS[0];
    }

    /** The file of a picture another app handed over: a file URI's path, or the media store's file of a content URI. */
    public static String getPath(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** The photo of the file at path among photos, or null. */
    public static Photo findPhotoByPath(List<Photo> photos, String path) {
        for (Photo photo : photos) {
            if (photo.getData().equals(path)) {
                return photo;
            }
        }
        return null;
    }
}
