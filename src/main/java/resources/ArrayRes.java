package resources;

import com.prisario.gallery.R;

/** Resource ids under the names the code reads them by, generated against aapt's R. */
public final class ArrayRes {

    public static int securityQuestions = R.array.securityquestions;

    private ArrayRes() {
    }
}
