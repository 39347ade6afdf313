package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.prisario.gallery.R;

/** Says that no fingerprint is enrolled and offers the system's settings to add one (request 2005). */
public class SecurityTipDialog extends ConfirmDialog {

    public SecurityTipDialog(Activity activity) {
        super(activity, activity.getString(R.string.fingerprint_none_title), activity.getString(R.string.settings),
                v -> activity.startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS), 2005));
    }
}
