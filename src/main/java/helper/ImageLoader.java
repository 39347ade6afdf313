package helper;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.sticker.ImageSticker;
import com.prisario.photoeditor.view.sticker.StickerView;

import java.io.File;

import collage.target.CollageImageTarget;
import item.FreestyleItem;
import download.DownloadManager;
import r9.StickerItem;
import transform.BlurTransformation;
import util.DensityUtils;

/** Loads the app's pictures into views, over Glide. */
public final class ImageLoader {

    /** The longest side of a sticker's picture, and of a freestyle photo's. */
    private static final int STICKER_SIZE = 640;
    /** The longest side a background photo is read at, before it is blurred. */
    private static final int BACKGROUND_SIZE = 560;

    private ImageLoader() {
    }

    /** Sets Glide up for the application, so the first screen does not wait for it. */
    public static void init(Application application) {
        Glide.get(application);
    }

    /** A picture's (or a video's first frame's) thumbnail, cropped to the view. */
    public static void loadImage(Activity activity, ImageEntity image, ImageView view) {
        loadPhoto(activity, image.getPath(), view);
    }

    /** An album's cover: the picture chosen as its cover, else its newest. */
    public static void loadGroupCover(Activity activity, GroupEntity group, ImageView view) {
        String path = group.getCoverPath() != null ? group.getCoverPath() : group.getPath();
        if (path == null) {
            Glide.with(activity).clear(view);
            return;
        }
        loadPhoto(activity, path, view);
    }

    /** A picture among the assets (file:///android_asset/...) or a file, fitted to the view as its scale type says. */
    public static void loadImage(Activity activity, String path, ImageView view) {
        Glide.with(activity).load(path).into(view);
    }

    /** A layout's shape among the assets, cropped to the view with corners of radius dp. */
    public static void loadShapeImage(Activity activity, String path, int radius, ImageView view) {
        loadRoundImage(activity, path, view, radius);
    }

    /** A photo's file, cropped to the view. */
    public static void loadPhoto(Activity activity, String path, ImageView view) {
        Glide.with(activity).load(new File(path)).centerCrop().into(view);
    }

    /** A picture's file, fitted to the view as its scale type says. */
    public static void loadFile(Activity activity, String path, ImageView view) {
        Glide.with(activity).load(new File(path)).into(view);
    }

    public static void clear(Activity activity, ImageView view) {
        Glide.with(activity).clear(view);
    }

    /** A picture on the resource server, fitted to the view as its scale type says. */
    public static void loadUrl(Activity activity, String url, ImageView view) {
        Glide.with(activity).load(DownloadManager.serverUrl(url)).into(view);
    }

    /** A picture on the resource server, cropped to the view with corners of radius dp. */
    public static void loadRemote(Activity activity, String url, ImageView view, int radius) {
        loadRoundImage(activity, DownloadManager.serverUrl(url), view, radius);
    }

    /** A drawable resource, a file or an asset (file:///android_asset/...), cropped to the view with corners of radius dp. */
    public static void loadRoundImage(Activity activity, Object model, ImageView view, int radius) {
        Glide.with(activity).load(model).transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(activity, radius))).into(view);
    }

    /** A photo as the collage's background, blurred by level (0 to 100). */
    public static void loadBackground(Activity activity, int level, String path, CollageImageTarget target) {
        Glide.with(activity).asBitmap().load(new File(path)).override(BACKGROUND_SIZE, BACKGROUND_SIZE)
                .transform(new BlurTransformation(level)).into(target);
    }

    /** A sticker (an asset or a file) onto the sticker view; recent: picked again from the recent ones. */
    public static void addSticker(Activity activity, StickerView stickerView, String sticker, boolean recent) {
        Glide.with(activity).asBitmap().load(sticker).override(STICKER_SIZE, STICKER_SIZE).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                stickerView.addSticker(new StickerItem(activity, bitmap));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /** A picture file onto the sticker view as an image sticker, which can be cropped, bordered and faded. */
    public static void addImageSticker(Activity activity, String path, StickerView stickerView) {
        Glide.with(activity).asBitmap().load(new File(path)).override(STICKER_SIZE, STICKER_SIZE).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                stickerView.addSticker(new ImageSticker(activity, bitmap, path, 0));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * The picture of path (an edited copy of photo, or another photo) in place of the freestyle
     * view's selected item, where it lay and as it was flipped; keep: with its filter and adjust
     * settings too.
     */
    public static void applyMosaic(Activity activity, Photo photo, String path, FreeStyleView view, boolean keep) {
        Glide.with(activity).asBitmap().load(new File(path)).override(STICKER_SIZE, STICKER_SIZE).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                FreestyleItem item = new FreestyleItem(activity, bitmap, photo);
                item.setPath(path);
                if (view.replaceSelected(item, true, keep)) {
                    item.setBitmap(bitmap);
                    view.invalidate();
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * A picture (or a video's first frame) whole, fitted to the view; path is a file or a content
     * URI. A file changed since (such as turned) is read again.
     */
    public static void loadFullImage(Activity activity, String path, ImageView view) {
        Glide.with(activity).load(path).signature(new ObjectKey(new File(path).lastModified())).fitCenter().into(view);
    }
}
