package similar;

import android.app.Activity;

import com.lb.library.AndroidUtil;
import com.prisario.gallery.activity.SimilarPhotoScanActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import observer.DataObserver;

/** The photos the last similar-photo scan found alike; none until a scan has run. */
public final class SimilarPhotoManager extends DataObserver {

    private static final SimilarPhotoManager INSTANCE = new SimilarPhotoManager();

    private List<ImageEntity> photos = new ArrayList<>();

    public static SimilarPhotoManager getInstance() {
        return INSTANCE;
    }

    /** Opens the scan that finds the photos. */
    public void open(Activity activity) {
        AndroidUtil.start(activity, SimilarPhotoScanActivity.class);
    }

    public int getCount() {
        return photos.size();
    }

    /** Keeps what a scan found, on the main thread, and tells the listeners. */
    public void setPhotos(List<ImageEntity> found) {
        photos = new ArrayList<>(found);
        notifyDataChanged();
    }
}
