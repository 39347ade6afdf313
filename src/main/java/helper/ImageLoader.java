package helper;

import android.app.Activity;
import android.app.Application;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

/** Loads the app's pictures into views, over Glide. */
public final class ImageLoader {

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

    /** A photo's file, cropped to the view. */
    public static void loadPhoto(Activity activity, String path, ImageView view) {
        Glide.with(activity).load(new File(path)).centerCrop().into(view);
    }

    /** A picture's file, fitted to the view as its scale type says. */
    public static void loadFile(Activity activity, String path, ImageView view) {
        Glide.with(activity).load(new File(path)).into(view);
    }

    /**
     * A picture (or a video's first frame) whole, fitted to the view; path is a file or a content
     * URI. A file changed since (such as turned) is read again.
     */
    public static void loadFullImage(Activity activity, String path, ImageView view) {
        Glide.with(activity).load(path).signature(new ObjectKey(new File(path).lastModified())).fitCenter().into(view);
    }
}
