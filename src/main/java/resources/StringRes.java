package resources;

import com.prisario.gallery.R;

/** String resource ids under the names the code reads. */
public final class StringRes {

    public static int allPhotos = R.string.allPhotos;

    private StringRes() {
    }
}
