package core;

import android.content.Context;

import com.prisario.gallery.R;

import java.io.File;

import util.ToastUtils;

/** Folders of the device's storage, as the album screens judge them. */
public final class PathUtil {

    private PathUtil() {
    }

    /**
     * Whether the app cannot put files into the folder at path, such as one on a removable card
     * (apps may write there only inside their own folder) or a system one; adding pictures to
     * such an album would fail. With showTip, a toast tells the user so.
     */
    public static boolean isRestrictedPath(Context context, String path, boolean showTip) {
        boolean restricted = !new File(path).canWrite();
        if (restricted && showTip) {
            ToastUtils.show(context, R.string.album_path_restricted);
        }
        return restricted;
    }
}
