/*
 * Saves rendered bitmaps to shared storage and describes the saved files. createExportItem derives
 * the name, MIME type, size, time and paths. The same test then picks MediaStoreStrategy (API 30+
 * without legacy or all-files access) or FileStrategy, and the bitmap is compressed into the
 * strategy's stream. closeStream always receives the success flag afterwards. exportMultiFit
 * renders each StitchPhoto onto a square canvas and saves it the same way, while toContentValues
 * and toPhoto turn an ExportItem into a MediaStore row or a Photo.
 */
package export;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import utils.PathUtils;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;

import f7.CollageFileUtils;
import g9.FrameDrawables;
import transform.BlurTransformation;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import helper.AppConfig;
import helper.DateFormats;

public abstract class PhotoExporter {
    /**
     * Date columns are written in seconds, so 5,000 ms becomes 5. RELATIVE_PATH is used under the
     * same access test that createExportItem uses to fill it; otherwise DATA gets the absolute
     * path.
     */
    public static ContentValues toContentValues(ExportItem savedPath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, savedPath.getDisplayName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, savedPath.getMimeType());
        values.put(MediaStore.MediaColumns.WIDTH, savedPath.getWidth());
        values.put(MediaStore.MediaColumns.HEIGHT, savedPath.getHeight());
        values.put(MediaStore.MediaColumns.DATE_ADDED, savedPath.getTime() / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, savedPath.getTime() / 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !hasFileAccess()) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, savedPath.getRelativePath());
        } else {
            values.put(MediaStore.MediaColumns.DATA, savedPath.getPath());
        }
        return values;
    }

    /**
     * Ids are hash codes of the lower-cased path and directory, so paths differing only in letter
     * case get the same id. The bucket name is the directory's last segment.
     */
    public static Photo toPhoto(ExportItem savedPath) {
        Photo photo = new Photo();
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

    /**
     * The name is the formatted current time, plus "_" and the index when it is non-empty, plus
     * "." and the type. For example, index "2" and type "png" give "<time>_2.png". A null path
     * falls back to AppConfig's save path, and the directory is created if absent.
     */
    static ExportItem createExportItem(Context context, Bitmap bitmap, String path, String type, String index) {
        long timeMillis = System.currentTimeMillis();
        String name = TextUtils.isEmpty(index) ? DateFormats.getFileNameFormat().format(timeMillis) :
                DateFormats.getFileNameFormat().format(timeMillis) + "_" + index;
        name = name + "." + type;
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
        // A relative path is needed only when MediaStoreStrategy will be chosen; in other cases it
        // stays unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !hasFileAccess()) {
            identifier.setRelativePath(getRelativeDirectory(context, directory));
        }
        return identifier;
    }

    /**
     * For each storage root, a directory under root + separator is reduced to the remainder, and a
     * later matching root overwrites an earlier one. For example, root "/storage/emulated/0" and
     * directory "/storage/emulated/0/Pictures/Collage" give "Pictures/Collage". No match falls
     * back to the Pictures directory.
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
     * True when the app still has legacy external storage or has all-files access; either one lets
     * exports go through plain files.
     */
    public static boolean hasFileAccess() {
        return Environment.isExternalStorageLegacy() || Environment.isExternalStorageManager();
    }

    public static void saveBitmap(Context context, Bitmap bitmap, String path, String type, SaveCallback callback) {
        // When storage is not mounted, the callback gets false and a null path without any file
        // being created.
        if (!android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            callback.onResult(false, null);
            return;
        }
        ExportItem identifier = createExportItem(context, bitmap, path, type, null);
        ExportStrategy delegate;
        if (Build.VERSION.SDK_INT >= 30 && !hasFileAccess()) {
            delegate = new MediaStoreStrategy(identifier);
        } else {
            delegate = new FileStrategy(identifier);
        }
        // Compression runs only if a stream opened, and an IOException leaves the flag false.
        // closeStream is still called with that flag, and the callback receives the planned path
        // whether or not the write succeeded.
        boolean isCompressSuccess = false;
        OutputStream outputStream = null;
        try {
            outputStream = delegate.openStream();
            if (outputStream != null) {
                isCompressSuccess = bitmap.compress(
                        type.equals(CollageFileUtils.FORMATS[0]) || type.equals(CollageFileUtils.FORMATS[1])
                                ? Bitmap.CompressFormat.JPEG
                                : Bitmap.CompressFormat.PNG,
                        100, outputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        delegate.closeStream(outputStream, isCompressSuccess);
        callback.onResult(isCompressSuccess, identifier.getPath());
    }

    public static void exportMultiFit(MultiFitActivity context, List<StitchPhoto> photos, String path, MultiFitConfigure configure, ExportListener callback) {
        if (!android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            callback.onResult(false, null);
            return;
        }
        List<String> savedPaths = new ArrayList<>();
        // Each output is a square of the configured save width, and the format is chosen per photo
        // from that photo alone.
        int size = AppConfig.getInstance().getSaveWidth();
        for (int i = 0; i < photos.size(); i++) {
            StitchPhoto collage = photos.get(i);
            String type = CollageFileUtils.getSaveFormat(Collections.singletonList(collage.getPhoto()));
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // 除 FORMATS[2] 外先铺白色底
            if (!type.equals(CollageFileUtils.FORMATS[2])) {
                canvas.drawColor(Color.WHITE);
            }

            Object background;
            // A shared background comes from the configuration. Otherwise the photo itself is
            // loaded at 560×560 with the configured blur. submit().get() blocks the calling thread
            // until Glide finishes.
            if (configure.isSameBg()) {
                background = configure.getBgObject();
            } else {
                try {
                    background = Glide.with(context)
                            .asBitmap()
                            .override(560, 560)
                            .transform(new BlurTransformation(configure.getImageBlurProgress()))
                            .load(collage.getRealPath())
                            .submit()
                            .get();
                } catch (ExecutionException | InterruptedException e) {
                    // A failed background load skips this photo entirely, because all drawing and
                    // saving below sit inside the non-null check.
                    background = null;
                    e.printStackTrace();
                }
            }
            if (background != null) {
                // Integer colors, Drawables, Shaders and Bitmaps are drawn; any other type draws
                // nothing, but the photo is still rendered and saved.
                if (background instanceof Integer) {
                    canvas.drawColor((int) background);
                } else if (background instanceof Drawable) {
                    ((Drawable) background).setBounds(0, 0, size, size);
                    ((Drawable) background).draw(canvas);
                } else if (background instanceof Shader) {
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setShader((Shader) background);
                    canvas.drawRect(0, 0, size, size, paint);
                } else if (background instanceof Bitmap) {
                    canvas.drawBitmap((Bitmap) background,
                            configure.getOutBgMatrix((Bitmap) background, size, size), null);
                }

                Bitmap photoBitmap;
                try {
                    // A failed photo load skips saving this index, and the loop moves on to the
                    // next photo.
                    photoBitmap = Glide.with(context)
                            .asBitmap()
                            .load(collage.getRealPath())
                            .override(size, size)
                            .transform(collage.getTransformation())
                            .submit()
                            .get();
                } catch (ExecutionException | InterruptedException e) {
                    photoBitmap = null;
                    e.printStackTrace();
                }

                if (photoBitmap != null) {
                    // The bounds the matrix maps the photo to are reused by the shadow and the
                    // border, so both follow the photo's placement.
                    Matrix matrix = configure.getOutBitmapMatrix(photoBitmap, size, size);
                    RectF rectF = new RectF(0, 0, photoBitmap.getWidth(), photoBitmap.getHeight());
                    matrix.mapRect(rectF);
                    // 阴影
                    if (configure.getShadowSize() > 0 && configure.getShadowOpacity() > 0) {
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        // Opacity is a 0–100 percentage turned into alpha; for example, 50 gives
                        // (int)(0.5 × 255) = 127. The shadow is the filled photo rectangle with a
                        // SOLID blur of radius shadowSize, drawn before the photo.
                        paint.setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(configure.getShadowColor(),
                                (int) (configure.getShadowOpacity() / 100f * 255)));
                        paint.setMaskFilter(new BlurMaskFilter(configure.getShadowSize(), BlurMaskFilter.Blur.SOLID));
                        canvas.drawRect(rectF, paint);
                    }
                    // 图片
                    canvas.drawBitmap(photoBitmap, matrix, null);
                    // 边框
                    int borderRadio = configure.getBorderWidthRatio();
                    if (borderRadio > 0) {
                        // Full ratio gives a border one twentieth of the side. For example, size
                        // 1080 and ratio 50 give 1080 / 20 × 50 / 100 = 27px. Insetting by half
                        // the width keeps the stroke inside the photo bounds.
                        int borderWidth = (int) (size / 20f * borderRadio / 100);
                        rectF.inset(borderWidth / 2f, borderWidth / 2f);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setColor(configure.getBorderColor());
                        paint.setStrokeWidth(borderWidth);
                        canvas.drawRect(rectF, paint);
                    }
                    // 相框
                    if (configure.getFrame() != null) {
                        // The frame is stretched over the whole canvas and drawn last, so it sits
                        // on top of the photo and border.
                        Drawable drawable = FrameDrawables.getDrawable(context, configure.getFrame());
                        drawable.setBounds(0, 0, size, size);
                        drawable.draw(canvas);
                    }

                    // The loop index is appended to the name so files from one export are told
                    // apart even if their timestamps match.
                    ExportItem identifier = createExportItem(context, bitmap, path, type, String.valueOf(i));
                    ExportStrategy strategy;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !hasFileAccess()) {
                        strategy = new MediaStoreStrategy(identifier);
                    } else {
                        strategy = new FileStrategy(identifier);
                    }
                    boolean isCompressSuccess = false;
                    OutputStream outputStream = null;
                    try {
                        outputStream = strategy.openStream();
                        if (outputStream != null) {
                            isCompressSuccess = bitmap.compress(
                                    type.equals(CollageFileUtils.FORMATS[0]) || type.equals(CollageFileUtils.FORMATS[1])
                                            ? Bitmap.CompressFormat.JPEG
                                            : Bitmap.CompressFormat.PNG,
                                    100, outputStream);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    strategy.closeStream(outputStream, isCompressSuccess);
                    // Only successful writes are collected; the export reports success when at
                    // least one file was saved.
                    if (isCompressSuccess) {
                        savedPaths.add(identifier.getPath());
                    }
                }
            }
        }

        callback.onResult(savedPaths.size() != 0, savedPaths);
    }
}
