/*
 * Holds an activity, a request code, the permissions and an optional refusal dialog; it is
 * assembled through its Builder and read by PermissionUtils within the package.
 */
package permission;

import android.app.Activity;

import dialoglib.CommonDialog;

/** A request of permissions for a screen, with the dialog to show if they are refused. */
public class PermissionRequest {

    final Activity activity;
    final int requestCode;
    final String[] permissions;
    /**
     * Null when no dialog was set, and then showDeniedDialog shows nothing.
     */
    CommonDialog.Params dialog;

    private PermissionRequest(Activity activity, int requestCode, String[] permissions) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.permissions = permissions;
    }

    public static class Builder {

        private final PermissionRequest request;

        public Builder(Activity activity, int requestCode, String[] permissions) {
            request = new PermissionRequest(activity, requestCode, permissions);
        }

        public Builder setDialog(CommonDialog.Params dialog) {
            request.dialog = dialog;
            // Returns the builder so calls can be chained.
            return this;
        }

        public PermissionRequest build() {
            // Returns the same object every time, so a setDialog call after build still changes
            // the built request.
            return request;
        }
    }
}
