package app.dialog;

import android.app.Activity;
import android.view.View;

import com.prisario.gallery.R;

/** Asks before the uninstall protection (the app as a device administrator) is turned on, or off. */
public class DeviceAdminDialog extends ConfirmDialog {

    public DeviceAdminDialog(Activity activity, boolean turnOn, View.OnClickListener onConfirm) {
        super(activity, activity.getString(turnOn ? R.string.device_admin_on_title : R.string.device_admin_off_title),
                activity.getString(turnOn ? R.string.turn_on : R.string.turn_off), onConfirm);
    }
}
