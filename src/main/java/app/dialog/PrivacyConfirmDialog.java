package app.dialog;

import android.app.Activity;
import android.view.View;

import com.prisario.gallery.R;

/** Asks before the private area's pictures are deleted for good. */
public class PrivacyConfirmDialog extends ConfirmDialog {

    public PrivacyConfirmDialog(Activity activity, View.OnClickListener onConfirm) {
        super(activity, activity.getString(R.string.privacy_delete_title), activity.getString(R.string.delete), onConfirm);
    }
}
