package resources;

import com.prisario.gallery.R;

/** Resource ids under the names the code reads them by, generated against aapt's R. */
public final class AnimRes {

    public static int bottomBarHide = R.anim.bottombarhide;
    public static int bottomBarShow = R.anim.bottombarshow;

    private AnimRes() {
    }
}
