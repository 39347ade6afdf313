package link;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import util.Logger;

public final class IntentUtil {

    private IntentUtil() {
    }

    /** Opens the link in the browser; an empty link, or one no app opens, opens nothing. */
    public static void open(Activity activity, String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            Logger.error("IntentUtil", e);
        }
    }
}
