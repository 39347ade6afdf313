package n8;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;

import com.bumptech.glide.Glide;
import com.prisario.gallery.R;

import util.ApplicationHelper;
import util.ToastUtils;

/** The room the editors work in: free storage for saving, and the memory their pictures take. */
public final class MemoryUtils {

    private MemoryUtils() {
    }

    /** Free bytes of the shared storage, where the editors save. */
    public static long getAvailableSize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    /** Says that no more stickers fit on the picture. */
    public static void showStickerLimit(Activity activity) {
        ToastUtils.show(activity, R.string.sticker_limit);
    }

    /** Frees the pictures Glide keeps on disk for the editors (off the main thread). */
    public static void clearCache() {
        Glide.get(ApplicationHelper.getInstance().getApplication()).clearDiskCache();
    }
}
