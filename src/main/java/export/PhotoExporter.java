package export;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import utils.PathUtils;

import com.prisario.photoeditor.entity.Photo;

import f7.CollageFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import helper.AppConfig;
import helper.DateFormats;

/**
 * Saves edited bitmaps either through MediaStore or by writing directly to a file path. MediaStore
 * is used on API 30+ without legacy or all-files access. Both routes describe the target with the
 * same ExportItem.
 */
public abstract class PhotoExporter {
    public static ContentValues toContentValues(ExportItem savedPath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, savedPath.getDisplayName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, savedPath.getMimeType());
        values.put(MediaStore.MediaColumns.WIDTH, savedPath.getWidth());
        values.put(MediaStore.MediaColumns.HEIGHT, savedPath.getHeight());
        values.put(MediaStore.MediaColumns.DATE_ADDED, savedPath.getTime() / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, savedPath.getTime() / 1000);
        // Same condition as in createExportItem, so relativePath is set whenever it is read here.
        // Otherwise the row points at the absolute path through DATA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !hasFileAccess()) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, savedPath.getRelativePath());
        } else {
            values.put(MediaStore.MediaColumns.DATA, savedPath.getPath());
        }
        return values;
    }

    public static Photo toPhoto(ExportItem savedPath) {
        Photo photo = new Photo();
        // Ids and bucket ids are hashes of the lowercased path, so paths differing only in case
        // get the same id.
        photo.setId(savedPath.getPath().toLowerCase().hashCode());
        photo.setData(savedPath.getPath());
        photo.setDateTaken(savedPath.getTime());
        photo.setLastModify(savedPath.getTime());
        photo.setBucketId(savedPath.getDirectory().toLowerCase().hashCode());
        photo.setBucketName(new File(savedPath.getDirectory()).getName());
        photo.setWidth(savedPath.getWidth());
        photo.setHeight(savedPath.getHeight());
        return photo;
    }

    static ExportItem createExportItem(Context context, Bitmap bitmap, String path, String type, String index) {
        long timeMillis = System.currentTimeMillis();
        // The name is the current time, plus "_index" when index is non-empty. For example, index
        // "2" gives "<time>_2.<type>".
        String name = TextUtils.isEmpty(index) ? DateFormats.getFileNameFormat().format(timeMillis) :
                DateFormats.getFileNameFormat().format(timeMillis) + "_" + index;
        name = name + "." + type;
        // A null path falls back to the configured save directory, which is created if missing.
        // The mkdirs result is not checked.
        String directory = path != null ? path : AppConfig.getInstance().getSavePath();
        if (!new File(directory).exists()) {
            new File(directory).mkdirs();
        }
        String filePath = directory + "/" + name;

        ExportItem identifier = new ExportItem();
        identifier.setDisplayName(name);
        // FORMATS[0] and FORMATS[1] mean "image/jpeg" here and JPEG in the compress calls; every
        // other type is PNG. These three tests must stay in step.
        identifier.setMimeType(type.equals(CollageFileUtils.FORMATS[0]) || type.equals(CollageFileUtils.FORMATS[1]) ? "image/jpeg" : "image/png");
        identifier.setWidth(bitmap.getWidth());
        identifier.setHeight(bitmap.getHeight());
        identifier.setTime(timeMillis);
        identifier.setDirectory(directory);
        identifier.setPath(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !hasFileAccess()) {
            identifier.setRelativePath(getRelativeDirectory(context, directory));
        }
        return identifier;
    }

    /**
     * Strips a storage root from the directory. For example, root "/storage/emulated/0" and
     * directory "/storage/emulated/0/Pictures/Collage" give "Pictures/Collage". If several roots
     * match, the last one wins. With no match the result is DIRECTORY_PICTURES.
     */
    private static String getRelativeDirectory(Context context, String widthTypePath) {
        String directory = null;
        List<String> availableDirectories = PathUtils.getPaths(context);
        for (String p : availableDirectories) {
            String path = p + File.separator;
            if (widthTypePath.startsWith(path)) {
                directory = widthTypePath.substring(path.length());
            }
        }
        if (directory == null) {
            directory = Environment.DIRECTORY_PICTURES;
        }
        return directory;
    }

    /**
     * Direct File writes need legacy storage or all-files access. isExternalStorageManager needs
     * API 30, and every call here sits behind an SDK_INT >= R test that short-circuits first.
     */
    public static boolean hasFileAccess() {
        return Environment.isExternalStorageLegacy() || Environment.isExternalStorageManager();
    }

    public static void saveBitmap(Context context, Bitmap bitmap, String path, String type, SaveCallback callback) {
        if (!android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            callback.onResult(false, null);
            return;
        }
        ExportItem identifier = createExportItem(context, bitmap, path, type, null);
        ExportStrategy delegate;
        // 30 is the same level as VERSION_CODES.R used elsewhere.
        if (Build.VERSION.SDK_INT >= 30 && !hasFileAccess()) {
            delegate = new MediaStoreStrategy(identifier);
        } else {
            delegate = new FileStrategy(identifier);
        }
        boolean isCompressSuccess = false;
        OutputStream outputStream = null;
        try {
            outputStream = delegate.openStream();
            // A null stream leaves isCompressSuccess false, so nothing counts as written.
            if (outputStream != null) {
                bitmap.compress(
                        type.equals(CollageFileUtils.FORMATS[0]) || type.equals(CollageFileUtils.FORMATS[1])
                                ? Bitmap.CompressFormat.JPEG
                                : Bitmap.CompressFormat.PNG,
                        100, outputStream);
                isCompressSuccess = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Called on every route, including a null stream and after an IOException, with the
        // success flag.
        delegate.closeStream(outputStream, isCompressSuccess);
        // The target path is passed even when the write failed.
        callback.onResult(isCompressSuccess, identifier.getPath());
    }
}
