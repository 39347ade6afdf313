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

import util.PathUtils;
import util.SubtitleUtil;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.entity.MultiFitPhoto;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;

import media.CollageFileUtils;
import frame.FrameDrawables;
import transform.BlurTransformation;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import helper.AppConfig;
import helper.DateFormats;


/**
 * Saves the multi-fit editor's photos, each fitted on its own square, through PhotoExporter's
 * routes.
 */
public abstract class MultiFitExporter extends PhotoExporter {
    /**
     * Renders each photo onto its own size×size canvas and saves one file per photo. Reports true
     * with the saved paths if at least one file was written.
     */
    public static void exportMultiFit(MultiFitActivity context, List<MultiFitPhoto> photos, String path, MultiFitConfigure configure, ExportListener callback) {
        if (!android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            callback.onResult(false, null);
        }
        List<String> savedPaths = new ArrayList<>();
        int size = AppConfig.getInstance().getOutputSize();
        for (int i = 0; i < photos.size(); i++) {
            MultiFitPhoto collage = photos.get(i);
            // Each output file keeps the format of its source photo.
            String type = CollageFileUtils.getFormat(collage.getPhoto().getData());
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // 除 FORMATS[2] 外先铺白色底
            if (!type.equals(CollageFileUtils.FORMATS[2])) {
                canvas.drawColor(Color.WHITE);
            }

            Object background;
            if (configure.isSameBg()) {
                background = configure.getBgObject();
            } else {
                try {
                    // get() blocks until Glide finishes, so this method has to run off the main
                    // thread. The blurred copy is loaded at 560×560 regardless of output size.
                    background = com.bumptech.glide.c_2.w(context)
                            .e()
                            .W(560, 560)
                            .j0(new BlurTransformation(configure.getImageBlurProgress()))
                            .H0(collage.getRealPath())
                            .L0()
                            .get();
                } catch (ExecutionException | InterruptedException e) {
                    background = null;
                    e.printStackTrace();
                }
            }
            // A null background, for example a failed blur load, skips the whole photo, not just
            // its background.
            if (background != null) {
                // Accepted background types are a color Integer, Drawable, Shader, or Bitmap
                // placed by the configured matrix. Any other type leaves only the base fill.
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
                    photoBitmap = com.bumptech.glide.c_2.w(context)
                            .e()
                            .H0(collage.getRealPath())
                            .W(size, size)
                            .j0(collage.getTransformation())
                            .L0()
                            .get();
                } catch (ExecutionException | InterruptedException e) {
                    photoBitmap = null;
                    e.printStackTrace();
                }

                if (photoBitmap != null) {
                    // rectF becomes the photo's bounds on the output canvas and is reused for the
                    // shadow and the border.
                    Matrix matrix = configure.getOutBitmapMatrix(photoBitmap, size, size);
                    RectF rectF = new RectF(0, 0, photoBitmap.getWidth(), photoBitmap.getHeight());
                    matrix.mapRect(rectF);
                    // 阴影
                    if (configure.getShadowSize() > 0 && configure.getShadowOpacity() > 0) {
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        // Opacity is a percentage; 50 gives alpha (int)(0.5 × 255) = 127.
                        paint.setColor(androidx.core.graphics.d_2.o(configure.getShadowColor(),
                                (int) (configure.getShadowOpacity() / 100f * 255)));
                        paint.setMaskFilter(new BlurMaskFilter(configure.getShadowSize(), BlurMaskFilter.Blur.SOLID));
                        // Drawn before the photo, so the photo covers the shadow's inside and only
                        // the blurred edge shows.
                        canvas.drawRect(rectF, paint);
                    }
                    // 图片
                    canvas.drawBitmap(photoBitmap, matrix, null);
                    // 边框
                    int borderRadio = configure.getBorderWidthRatio();
                    if (borderRadio > 0) {
                        // Width is a percentage of size/20. For example, size 1080 and ratio 50
                        // give 54 × 50 / 100 = 27 px. Insetting by half keeps the centered stroke
                        // inside the photo bounds.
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
                        // Drawn last so the frame lies over photo, shadow and border.
                        Drawable drawable = FrameDrawables.getDrawable(context, configure.getFrame());
                        drawable.setBounds(0, 0, size, size);
                        drawable.draw(canvas);
                    }

                    // The index suffix keeps names distinct when several photos are saved within
                    // one millisecond.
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
                    strategy.closeStream(outputStream, isCompressSuccess);
                    // Only files that were actually written are reported.
                    if (isCompressSuccess) {
                        savedPaths.add(identifier.getPath());
                    }
                }
            }
        }

        callback.onResult(savedPaths.size() != 0, savedPaths);
    }
}
