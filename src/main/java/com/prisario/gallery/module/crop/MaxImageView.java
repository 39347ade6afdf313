package com.prisario.gallery.module.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import crop.CropListener;
import crop.LoadListener;
import executor.TaskExecutor;

/**
 * Shows a picture filling the whole view, as a frame shows the part of it that a wallpaper of
 * the view's proportions takes; crop cuts that part out.
 */
public class MaxImageView extends AppCompatImageView {

    private Bitmap bitmap;

    public MaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** Reads the picture of the file uri, turned by orientation degrees, off the main thread. */
    public void load(Activity activity, Uri uri, int orientation, LoadListener listener) {
        TaskExecutor.getInstance().execute(() -> {
            Bitmap decoded = BitmapFactory.decodeFile(uri.getPath());
            if (decoded != null && orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            }
            Bitmap loaded = decoded;
            activity.runOnUiThread(() -> {
                if (loaded == null) {
                    listener.onError();
                    return;
                }
                bitmap = loaded;
                setImageBitmap(loaded);
                listener.onLoaded();
            });
        });
    }

    /** Shows the picture given, for crop to cut. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
    }

    /** The middle of the picture in the view's proportions (the whole picture before the view is laid out), as a copy. */
    public void crop(CropListener listener) {
        if (bitmap == null) {
            listener.onCancel();
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (getWidth() > 0 && getHeight() > 0) {
            if ((long) width * getHeight() > (long) height * getWidth()) {
                width = height * getWidth() / getHeight();
            } else {
                height = width * getHeight() / getWidth();
            }
        }
        Bitmap part = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        listener.onCropped(part == bitmap ? bitmap.copy(bitmap.getConfig(), false) : part);
    }
}
