package b7;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.prisario.gallery.R;

/** Asks before an editor (or one of its panels) is left and its changes are dropped. */
public class ExitDialog extends DialogFragment {

    private ExitCallback callback;

    public static ExitDialog newInstance() {
        return new ExitDialog();
    }

    /** The editors ask the same whether or not their work could still be shared. */
    public static ExitDialog newInstance(boolean share) {
        return newInstance();
    }

    public void setCallback(ExitCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.exit_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.exit, (dialog, which) -> {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                })
                .create();
    }
}
