package record;

import android.app.Activity;

import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;

import util.ActivityStack;

/** Tells the screen that opened the preview which picture the preview ends on, so its list shows it. */
public final class ImageRecorder {

    private ImageRecorder() {
    }

    /** Called by the preview, the top screen, as it closes: the screen below it is its opener. */
    public static void record(ImageEntity image) {
        Activity opener = ActivityStack.getInstance().getActivity(1);
        if (opener instanceof BasePreviewActivity) {
            ((BasePreviewActivity) opener).onPreviewImageChanged(image);
        }
    }
}
