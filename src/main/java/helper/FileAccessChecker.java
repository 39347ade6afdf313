package helper;

import android.app.Activity;

import com.prisario.gallery.R;

import java.io.File;

import util.ToastUtils;

/** Whether a photo's file can be read, before an editor takes it; the user is told when not. */
public final class FileAccessChecker {

    private FileAccessChecker() {
    }

    public static boolean checkFile(Activity activity, String path) {
        if (path != null && new File(path).canRead()) {
            return true;
        }
        ToastUtils.show(activity, R.string.photo_not_found);
        return false;
    }
}
